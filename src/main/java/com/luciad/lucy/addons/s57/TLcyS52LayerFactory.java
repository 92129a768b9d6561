/*
 * Creates ENC layers through an S-52 layer factory configured with the anti-aliasing flag. Each
 * layer gets its own display settings object built from the shared application-wide settings. A
 * created layer that supports editable labels is returned wrapped in a delegating editable labels
 * layer.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.gxy.TLcdS52GXYLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Layer factory creating ENC layers.
 */
final class TLcyS52LayerFactory implements ILcdGXYLayerFactory {

  private final TLcdS52DisplaySettings displaySettings;
  private final boolean antiAliasing;

  public TLcyS52LayerFactory(TLcdS52DisplaySettings aApplicationWideDisplaySettings, boolean aAntiAliasing) {
    displaySettings = aApplicationWideDisplaySettings;
    antiAliasing = aAntiAliasing;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(final ILcdModel aModel) {
    // A new settings object per layer, so no layer is handed the application-wide instance itself.
    TLcdS52DisplaySettings layerSpecificSettings = new MirroredS52DisplaySettings(displaySettings);

    ILcdGXYLayerFactory delegate = createLayerFactory(layerSpecificSettings);
    ILcdGXYLayer layer = delegate.createGXYLayer(aModel);
    if (layer instanceof ILcdGXYEditableLabelsLayer) {
      return new DelegatingEditableLabelsLayer((ILcdGXYEditableLabelsLayer) layer);
    }
    return null;
  }

  private ILcdGXYLayerFactory createLayerFactory(TLcdS52DisplaySettings aDisplaySettings) {
    // A new S-52 factory is built for each layer, because each layer has its own settings object.
    TLcdS52GXYLayerFactory factory = new TLcdS52GXYLayerFactory(aDisplaySettings);
    factory.setAntiAliasing(antiAliasing);
    return factory;
  }
}
