/*
 * Holds the WFS client that the feature type selection handler reads for one map component; the
 * client may be null.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.internal.lucy.util.connection.ClientHolder;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wfs.client.WFSClient;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * The base class receives null for its client argument; the WFS client is kept in its own field.
 */
final class WfsClientHolder extends ClientHolder<WFSClient, ILcdDataSource> {
  private final WFSClient wfsClient;

  WfsClientHolder(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent) {
    // Without a client, the handler methods return empty results or null.
    this(mapComponent, null);
  }

  WfsClientHolder(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent,
                  WFSClient wfsProxyClient) {
    super(mapComponent, null);
    this.wfsClient = wfsProxyClient;
  }

  public WFSClient getWfsClient() {
    return wfsClient;
  }
}
