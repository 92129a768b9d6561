package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Wraps a layer factory and, for every created layer, adds a listener to the display
 * settings of the model's product type that updates the layer's painter.
 *
 * @see TLcyS57StyleSynchronizationFormatWrapper#createGXYLayerFactory()
 * @see StyleSynchronizationCodec
 */
class StyleSynchronizationLayerFactory implements ILcdGXYLayerFactory {
  private final ILcdGXYLayerFactory delegateFactory;
  private final ILcyLucyEnv lucyEnv;

  StyleSynchronizationLayerFactory(ILcdGXYLayerFactory delegateFactory, ILcyLucyEnv lucyEnv) {
    this.delegateFactory = delegateFactory;
    this.lucyEnv = lucyEnv;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Only non-null layers get a listener; a null result is passed through unchanged.
    ILcdGXYLayer gxyLayer = delegateFactory.createGXYLayer(aModel);
    if (gxyLayer != null) {
      // Keep the layer's painter in sync with the display settings.
      TLcdS52DisplaySettings displaySettings = com.luciad.internal.lucy.addons.i.q.a(lucyEnv, TLinS57Util.getProductType(aModel));
      LayerPainterSyncListener styleSettingsToPainterListener = new LayerPainterSyncListener(gxyLayer, lucyEnv);
      displaySettings.addPropertyChangeListener(styleSettingsToPainterListener);
    }
    return gxyLayer;
  }
}
