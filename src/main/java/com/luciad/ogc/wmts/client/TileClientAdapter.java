package com.luciad.ogc.wmts.client;

import com.luciad.internal.ogc.wmts.client.TileClient;
import com.luciad.ogc.common.client.CapabilitiesException;
import com.luciad.ogc.common.client.RequestException;
import com.luciad.ogc.common.client.ServiceException;
import com.luciad.ogc.common.client.TileResponse;

import java.net.URI;
import java.util.Map;

/**
 * Forwards tile requests to a TLcdWMTSClient and exposes that client's service URI. Checked
 * exceptions from the client propagate unchanged.
 */
class TileClientAdapter implements TileClient {

  final TLcdWMTSClient wmtsClient;

  TileClientAdapter(TLcdWMTSClient aClient) {
    wmtsClient = aClient;
  }

  @Override
  public TileResponse getTile(String aLayerName, String aMatrixSetName, String aMatrixLevelName,
                              long aMatrixColumn, long aMatrixRow, String aFormat, String aStyleName,
                              Map<String, String> aDimensions) throws ServiceException, CapabilitiesException, RequestException {
    // All arguments pass through unchanged, including null style and dimensions.
    return wmtsClient.getTile(aLayerName, aMatrixSetName, aMatrixLevelName, aMatrixColumn, aMatrixRow,
                              aFormat, aStyleName, aDimensions);
  }

  @Override
  public URI getURI() {
    // Reads the client's field directly, so this class must stay in the same package as the
    // client.
    return wmtsClient.serviceUri;
  }
}
