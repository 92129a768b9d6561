package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.view.TLcdS101DisplaySettings;
import com.luciad.format.s101.view.gxy.TLcdS101GXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.q;

class TLcyS101LayerFactory implements ILcdGXYLayerFactory {
  private final com.luciad.lucy.d lucy;

  public TLcyS101LayerFactory(com.luciad.lucy.d lucy) {
    this.lucy = lucy;
  }

  @Override
  public A createGXYLayer(ILcdModel aModel) {
    TLcdS101DisplaySettings settings = com.luciad.internal.lucy.addons.j.b.b.g(lucy);
    // Each layer gets its own SynchronizedDisplaySettings wrapper around the one shared settings
    // object.
    SynchronizedDisplaySettings displaySettings = new SynchronizedDisplaySettings(settings);
    TLcdS101GXYLayer layer = new TLcdS101GXYLayer(aModel, displaySettings);
    // Returns null when the layer is not a q, so callers must handle a missing layer.
    if (layer instanceof q) {
      return new com.luciad.internal.lucy.addons.j.a.c((q) layer);
    }
    return null;
  }
}
