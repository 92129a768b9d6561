/*
 * Holds one WMTS connection for a map component: the data source, the URI read from it, and a
 * client built from that URI, which the data source loader uses to read capabilities and layers.
 * The map-component-only constructor sets the client to null and leaves the URI unset, so
 * getServiceInfo, getClient and getURI then all return null.
 */
package com.luciad.internal.lucy.addons.wmts;

import com.luciad.internal.lucy.util.connections.DataSourceHolder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.common.model.Capabilities;
import com.luciad.ogc.common.model.CapabilitiesException;
import com.luciad.ogc.common.model.RequestException;
import com.luciad.ogc.common.model.ServiceException;
import com.luciad.ogc.common.model.VersionException;
import com.luciad.ogc.wmts.client.TLcdWMTSClient;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.net.URI;

public class WmtsConnection extends DataSourceHolder<ILcdDataSource, ILcdDataSource> {
  private final TLcdWMTSClient client;
  private URI uri;

  WmtsConnection(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    super(aMapComponent, null);
    client = null;
  }

  /**
   * Casts the data source to TLcdWMTSDataSource, so any other data source type throws
   * ClassCastException. The URI is read before the client is built from it, and any declared
   * exception from building the client means no instance is created.
   */
  WmtsConnection(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdDataSource aDataSource, ILcyLucyEnv aLucyContext)
      throws CapabilitiesException, ServiceException, VersionException, RequestException {
    super(aMapComponent, aDataSource);
    uri = ((TLcdWMTSDataSource) aDataSource).getURI();
    client = WmtsClientFactory.createClient(uri, aLucyContext);
  }

  public Capabilities getServiceInfo() {
    return client == null ? null : client.getCapabilities(); // <- capabilities
  }

  public TLcdWMTSClient getClient() {
    return client;
  }

  public URI getURI() {
    return uri;
  }
}
