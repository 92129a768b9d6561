/*
 * Holds the target map component together with an optional WFS client for the connection GUI.
 * WfsConnectionGui reads the client through getWFSClient and treats null as having no server to
 * query.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wfs.client.TLcdWFSClient;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

final class WfsCustomizerContainer
    extends TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer<TLcdWFSClient, ILcdDataSource> {

  /**
   * Fixed at construction and may be null.
   */
  private final TLcdWFSClient wfsClient;

  /**
   * Used when no client is available; it delegates with a null client.
   */
  WfsCustomizerContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent) {
    this(aTargetMapComponent, null);
  }

  WfsCustomizerContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent,
                         TLcdWFSClient aWFSClient) {
    super(aTargetMapComponent, null);
    wfsClient = aWFSClient;
  }

  public TLcdWFSClient getWFSClient() {
    return wfsClient;
  }

}
