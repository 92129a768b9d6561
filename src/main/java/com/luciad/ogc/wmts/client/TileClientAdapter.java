/*
 * Exposes a TLcdWMTSClient as a WmtsRequestSource: fetch is served by the client's getTile, and
 * getURI returns the client's service URI field.
 */
package com.luciad.ogc.wmts.client;

import com.luciad.internal.ogc.wmts.client.WmtsRequestSource;
import com.luciad.ogc.data.MimeResponseStream;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;

import java.net.URI;
import java.util.Map;

class TileClientAdapter implements WmtsRequestSource {

  final TLcdWMTSClient wmtsClient;

  TileClientAdapter(TLcdWMTSClient aClient) {
    wmtsClient = aClient;
  }

  @Override
  public MimeResponseStream fetch(String aLayerName, String aMatrixSetName, String aMatrixLevelName,
                              long aMatrixRow, long aMatrixColumn, String aFormat, String aStyleName,
                              Map<String, String> aDimensions) throws TLcdOWSServerException, TLcdOWSTransportException {
    // The arguments go to getTile as column then row, the reverse of the order in which fetch
    // receives them.
    return wmtsClient.getTile(aLayerName, aMatrixSetName, aMatrixLevelName, aMatrixColumn, aMatrixRow,
                              aFormat, aStyleName, aDimensions);
  }

  @Override
  public URI getURI() {
    return wmtsClient.serviceUri;
  }
}
