package com.luciad.internal.lucy.addons.wmts;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.TLcyCompositeOWSTransport;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;

import java.net.URI;

/**
 * Utility class for creating WMTS clients.
 */
public final class WmtsClients {

  private WmtsClients() {
  }

  /**
   * Creates a WMTS client using the given server URL.
   * @param aURI the URL of the WMTS server.
   * @param aLucyEnv the Lucy Environment.
   * @return a created WMTS client.
   */
  public static TLcdWMTSClient createClient(URI aURI, ILcyLucyEnv aLucyEnv) throws
      TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException, TLcdOWSDecodingException {
    // The composite transport takes its settings from the Lucy environment.
    return new TLcdWMTSClient(aURI, new TLcyCompositeOWSTransport(aLucyEnv));
  }

  /**
   * @return the "map_3D" icon.
   */
  public static ILcdIcon createMap3DIcon() {
    return TLcdIconFactory.create("map_3D");
  }


}
