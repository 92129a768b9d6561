package com.luciad.internal.lucy.addons.wmts;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.HttpClientProvider;
import com.luciad.ogc.common.model.CapabilitiesException;
import com.luciad.ogc.common.model.RequestException;
import com.luciad.ogc.common.model.ServiceException;
import com.luciad.ogc.common.model.VersionException;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;

import java.net.URI;

/**
 * This class creates WMTS clients and the map 3D icon
 */
public final class WmtsClientFactory {
  private WmtsClientFactory() {
  }

  /**
   * Creates the WMTS client for the given capabilities URL.
   */
  public static TLcdWMTSClient createClient(URI aCapabilitiesUrl, ILcyLucyEnv aLucyContext) throws CapabilitiesException, ServiceException, VersionException, RequestException {
    // Each call creates a new client with its own HttpClientProvider for the given context. The
    // constructor's checked exceptions reach the caller unchanged.
    return new TLcdWMTSClient(aCapabilitiesUrl, new HttpClientProvider(aLucyContext));
  }

  /**
   * Retrieves the map 3D icon
   */
  public static ILcdIcon createMap3DIcon() {
    // Looked up by the "map_3D" key on every call.
    return TLcdIconFactory.create("map_3D");
  }
}
