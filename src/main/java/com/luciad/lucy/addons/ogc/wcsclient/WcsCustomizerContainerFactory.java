/*
 * Builds a WcsCustomizerContainer for a map component: one that carries the given WCS client when
 * it is non-null, otherwise one without a client. The data source argument is never used.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Connection customizer container factory implementation specific for {@link com.luciad.ogc.wcs.client.TLcdWCSClient WCS connections}.
 */
final class WcsCustomizerContainerFactory extends TLcyConnectionCustomizerContainerFactory<TLcdWCSClient, ILcdDataSource> {
  @Override
  public TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer<TLcdWCSClient, ILcdDataSource> createContainer(
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent,
      TLcdWCSClient aWCSClient, ILcdDataSource aDataSource) {
    // If building the client-carrying container throws, the exception is swallowed and execution
    // falls through to the container without a client below.
    try {
      if (aWCSClient != null ) {
        return new WcsCustomizerContainer(aTargetMapComponent, aWCSClient);
      }
    } catch (Exception ignore) {
    }
    return new WcsCustomizerContainer(aTargetMapComponent);
  }
}
