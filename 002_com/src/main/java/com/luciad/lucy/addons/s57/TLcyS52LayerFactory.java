/*
 * GXY layer factory for S-57 models. It looks up the S-52 display settings for the model's product
 * type and wraps them in S52DisplaySettingsProxy. It then builds a TLcdS52GXYLayerFactory over
 * that proxy with the configured anti-aliasing and wraps the layer it produces in S52LayerWrapper.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.S52DisplaySettings;
import com.luciad.format.s52.gxy.TLcdS52GXYLayerFactory;
import com.luciad.internal.format.s57.S57ModelUtil;
import com.luciad.internal.lucy.addons.ecdis.s57.S52LayerWrapper;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

final class TLcyS52LayerFactory implements ILcdGXYLayerFactory {
  /**
   * Fixed at construction and applied to every inner factory this class creates.
   */
  private final boolean antiAliasing;
  private final ILcyLucyEnv lucyEnv;

  public TLcyS52LayerFactory(boolean antiAliasing, ILcyLucyEnv lucyEnv) {
    this.antiAliasing = antiAliasing;
    this.lucyEnv = lucyEnv;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    S52DisplaySettings settings = S52SettingsStore.getOrCreateDisplay(this.lucyEnv, S57ModelUtil.getProductType(model));
    S52DisplaySettingsProxy settingsProxy = new S52DisplaySettingsProxy(settings);
    // A new inner factory is built on every call, each over its own proxy.
    ILcdGXYLayer layer = this.createS52Factory(settingsProxy).createGXYLayer(model);
    // Only a TLcdGXYLayer is wrapped; a null or any other layer type gives null, so callers must
    // handle a null result.
    return (ILcdGXYLayer)(layer instanceof TLcdGXYLayer ? new S52LayerWrapper((TLcdGXYLayer)layer) : null);
  }

  private ILcdGXYLayerFactory createS52Factory(S52DisplaySettings settings) {
    TLcdS52GXYLayerFactory factory = new TLcdS52GXYLayerFactory(settings);
    factory.setAntiAliasing(this.antiAliasing);
    return factory;
  }
}
