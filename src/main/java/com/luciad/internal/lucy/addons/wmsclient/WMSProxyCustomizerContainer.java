/*
 * Holds a target map component and an optional WMS proxy, and seeds the inherited data source list
 * with the proxy's data source when the proxy has layers to show.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.model.ILcdDataSource;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.wms.client.model.ALcdWMSProxy;

public final class WMSProxyCustomizerContainer extends TLcyConnectionCustomizerContainerFactory.ConnectionCustomizerContainer<ALcdWMSProxy, ILcdDataSource> {

  private final ALcdWMSProxy wmsProxy;

  public WMSProxyCustomizerContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent, ALcdWMSProxy aWMSProxy) {
    super(aTargetMapComponent, null);
    wmsProxy = aWMSProxy;
    // A null proxy or one with no styled named layers adds nothing, leaving the data source list
    // as the superclass set it.
    if (wmsProxy != null && wmsProxy.getStyledNamedLayerCount() > 0) {
      getDataSources().add(ALcdWMSProxy.toDataSource(wmsProxy));
    }
  }

  public WMSProxyCustomizerContainer(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aTargetMapComponent) {
    // Without a proxy, getWmsProxy returns null.
    this(aTargetMapComponent, null);
  }

  public ALcdWMSProxy getWmsProxy() {
    return wmsProxy;
  }
}
