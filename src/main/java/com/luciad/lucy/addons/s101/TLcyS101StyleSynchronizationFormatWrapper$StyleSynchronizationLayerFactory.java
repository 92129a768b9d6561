/*
 * Returns the delegate's layer unchanged. For each non-null layer, it subscribes an
 * S101SettingsChangeListener to the DisplaySettings from the store, so that later changes restyle
 * that layer. A null layer passes through without a listener.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

//Wraps a ILcdGXYLayerFactory to synchronize the S101 parameters with the S101 display settings.
class TLcyS101StyleSynchronizationFormatWrapper$StyleSynchronizationLayerFactory implements ILcdGXYLayerFactory {
  private final ILcdGXYLayerFactory delegate;
  private final ILcyLucyEnv lucy;

  TLcyS101StyleSynchronizationFormatWrapper$StyleSynchronizationLayerFactory(ILcdGXYLayerFactory delegate, ILcyLucyEnv aLucyEnv) {
    this.delegate = delegate;
    this.lucy = aLucyEnv;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdGXYLayer layer = delegate.createGXYLayer(aModel);
    if (layer != null) {
      DisplaySettings settings = S101SettingsStore.getOrCreateSettings(lucy);
      // A separate listener is added for each layer created; for example, three layers give three
      // listeners on the same settings.
      settings.addPropertyChangeListener(new S101SettingsChangeListener(layer, lucy));
    }
    return layer;
  }
}
