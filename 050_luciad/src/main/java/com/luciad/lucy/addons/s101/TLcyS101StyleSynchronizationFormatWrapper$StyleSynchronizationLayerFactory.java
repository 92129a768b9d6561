package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.view.TLcdS101DisplaySettings;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

//Wraps a ILcdGXYLayerFactory to synchronize the S101 parameters with the S101 display settings.
class TLcyS101StyleSynchronizationFormatWrapper$StyleSynchronizationLayerFactory implements ILcdGXYLayerFactory {
  private final ILcdGXYLayerFactory delegate;
  private final com.luciad.lucy.d lucy;

  TLcyS101StyleSynchronizationFormatWrapper$StyleSynchronizationLayerFactory(ILcdGXYLayerFactory delegate, com.luciad.lucy.d aLucyEnv) {
    this.delegate = delegate;
    this.lucy = aLucyEnv;
  }

  @Override
  public A createGXYLayer(ILcdModel aModel) {
    A layer = delegate.createGXYLayer(aModel);
    // Null layers are passed through unchanged and get no listener.
    if (layer != null) {
      TLcdS101DisplaySettings settings = com.luciad.internal.lucy.addons.j.b.b.g(lucy);
      // Each created layer gets its own listener on the shared settings, so one settings change
      // restyles every such layer.
      settings.addPropertyChangeListener(new S101SettingsChangeListener(layer, lucy));
    }
    return layer;
  }
}
