/*
 * Builds GXY layers for S-57 models. For each model it looks up display settings by the model's
 * product type and wraps them in TLcyS57DisplaySettings. It then builds a TLcdS52GXYLayerFactory
 * with the configured anti-aliasing and lets that factory create the layer. Only a layer of type q
 * is returned, wrapped in c.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.gxy.TLcdS52GXYLayerFactory;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Creates layers with a TLcdS52GXYLayerFactory that uses the shared display settings
 * of the model's product type.
 */
final class TLcyS52LayerFactory implements ILcdGXYLayerFactory {

  private final ILcyLucyEnv lucyEnv;
  private final boolean antiAliasing;

  public TLcyS52LayerFactory(boolean aAntiAliasing, ILcyLucyEnv lucyEnv) {
    antiAliasing = aAntiAliasing;
    this.lucyEnv = lucyEnv;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    TLcdS52DisplaySettings displaySettings = com.luciad.internal.lucy.addons.i.q.a(lucyEnv, TLinS57Util.getProductType(aModel));
    // A new S-52 factory is built on every call, so each layer's factory gets its own
    // TLcyS57DisplaySettings made from the looked-up settings.
    ILcdGXYLayerFactory layerFactory = createS52GXYLayerFactory(new TLcyS57DisplaySettings(displaySettings));

    ILcdGXYLayer layer = layerFactory.createGXYLayer(aModel);
    if (layer instanceof com.luciad.view.gxy.q) {
      return new com.luciad.internal.lucy.addons.j.a.c((com.luciad.view.gxy.q) layer);
    } else {
      // This branch also covers a null layer from the S-52 factory, because instanceof is false
      // for null.
      return null;
    }
  }

  private ILcdGXYLayerFactory createS52GXYLayerFactory(TLcdS52DisplaySettings aDisplaySettings) {
    TLcdS52GXYLayerFactory s52GXYLayerFactory = new TLcdS52GXYLayerFactory(aDisplaySettings);
    s52GXYLayerFactory.setAntiAliasing(antiAliasing);
    return s52GXYLayerFactory;
  }
}
