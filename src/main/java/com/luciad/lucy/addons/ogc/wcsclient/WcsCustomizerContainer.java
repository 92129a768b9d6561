/*
 * Connection customizer container for a target map component that also carries a WCS client, which
 * may be null. The factory builds it with the client when one is known and with the one-argument
 * constructor otherwise.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Connection customizer container specific for {@link com.luciad.ogc.wcs.client.TLcdWCSClient WCS connections}.
 */
final class WcsCustomizerContainer extends TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer<TLcdWCSClient, ILcdDataSource> {

  private final TLcdWCSClient wcsClient;

  WcsCustomizerContainer(
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent) {
    // Delegates with a null client, so getWcsClient returns null for containers built this way.
    this(aTargetMapComponent, null);
  }

  WcsCustomizerContainer(
      ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent,
      TLcdWCSClient aWCSClient) {
    // The second superclass argument is always null here, whatever client is passed in.
    super(aTargetMapComponent, null);
    wcsClient = aWCSClient;
  }

  public TLcdWCSClient getWcsClient() {
    return wcsClient;
  }
}
