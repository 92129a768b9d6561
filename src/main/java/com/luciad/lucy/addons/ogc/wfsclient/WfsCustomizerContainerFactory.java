/*
 * Builds the container the connection GUI works on. It wraps the given WFS client when there is
 * one and otherwise falls back to a container without a client. The data source argument is not
 * consulted.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wfs.client.TLcdWFSClient;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

final class WfsCustomizerContainerFactory extends TLcyConnectionCustomizerContainerFactory<TLcdWFSClient, ILcdDataSource> {

  @Override
  public ConnectionCustomizerContainer<TLcdWFSClient, ILcdDataSource> createContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent,
                                                                                                TLcdWFSClient aWFSClient,
                                                                                                ILcdDataSource aDataSource) {
    // A null client leads straight to the client-less container, which makes WfsConnectionGui
    // return empty dataset lists and null service info.
    if (aWFSClient != null) {
      // If constructing the container with a client throws, the same client-less fallback is used
      // instead of propagating the exception.
      try {
        return new WfsCustomizerContainer(aTargetMapComponent, aWFSClient);
      } catch (Exception e) {
        // ignored, fall back to a container without a WFS client
      }
    }
    return new WfsCustomizerContainer(aTargetMapComponent);
  }
}
