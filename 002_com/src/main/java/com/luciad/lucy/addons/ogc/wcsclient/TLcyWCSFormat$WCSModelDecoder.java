/*
 * Decodes WCS models from either a TLcdWCSDataSource or a plain source name of the form url +
 * "data=" + coverage id. A plain name becomes a TLcdWCSDataSource only after the connection
 * checker reaches the server at the url. Decoding then hands that source to WcsModelUtil together
 * with the shared model codec.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.addons.wcs.codec.WcsModelCodec;
import com.luciad.internal.lucy.addons.wcs.codec.WcsModelUtil;
import com.luciad.internal.lucy.util.connections.ConnectionActionFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdDataSource;
import com.luciad.ogc.wcs.client.TLcdWCSDataSource;

import java.io.IOException;

class TLcyWCSFormat$WCSModelDecoder implements ILcdModelDecoder {
  private static final String dataKey = "data=";
  
  private final ILcyLucyEnv lucyEnv;
  private final WcsModelCodec modelCodec;
  private final ConnectionActionFactory<?, ?> sourceHandlers;
  
  TLcyWCSFormat$WCSModelDecoder(ILcyLucyEnv lucyEnv, WcsModelCodec modelCodec, ConnectionActionFactory<?, ?> sourceHandlers) {
    this.lucyEnv = lucyEnv;
    this.modelCodec = modelCodec;
    this.sourceHandlers = sourceHandlers;
  }
  
  @Override
  public String getDisplayName() {
    return "WCS";
  }
  
  @Override
  public boolean canDecodeSource(String identifier) {
    return canDecodeSource(toDataSource(identifier));
  }
  
  @Override
  public ILcdModel decode(String identifier) throws IOException {
    // An identifier that does not parse yields null, so decode(ILcdDataSource) throws "Cannot decode
    // source null".
    return decode(toDataSource(identifier));
  }
  
  // Splits "<url>data=<coverage>" into a WCS data source if the url points to a reachable WCS server.
  private ILcdDataSource toDataSource(String identifier) {
    if (identifier == null) {
      return null;
    }
    String[] tokens = identifier.split("data=");
    // canConnect opens a real connection to the server, so checking or decoding a plain name goes
    // over the network.
    if ((tokens.length == 2) && (sourceHandlers.getConnector().canConnect(tokens[0])))
    {
      return TLcdWCSDataSource.newBuilder().url(tokens[0]).coverageId(tokens[1]).build();
    }
    return null;
  }
  
  @Override
  public boolean canDecodeSource(ILcdDataSource source) {
    if ((source instanceof TLcdWCSDataSource))
      return true;
    if ((source instanceof TLcdDataSource)) {
      // A generic source is judged by its name, through the same parse and connection check as the
      // string form.
      return canDecodeSource(((TLcdDataSource)source).getSourceName());
    }
    return false;
  }
  
  @Override
  public ILcdModel decode(ILcdDataSource source) throws IOException {
    if (!canDecodeSource(source))
      throw new IOException("Cannot decode source " + source);
    if ((source instanceof TLcdDataSource)) {
      // Goes back through decode(String), which parses the name into a TLcdWCSDataSource and
      // decodes that.
      return decode(((TLcdDataSource)source).getSourceName());
    }
    return WcsModelUtil.createModelFromSource((TLcdWCSDataSource)source, lucyEnv, modelCodec);
  }
}
