/*
 * Wraps another GXY layer factory, requires the created layers to extend GXYLayerBase and binds
 * each one to the given style properties codec under the given prefix.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyStyledLayerFactoryWrapper implements ILcdGXYLayerFactory {

  private final ILcdGXYLayerFactory delegateFactory;
  LayerStylePropertiesCodec<ILcdGXYLayer> layerPropertiesCodec;
  String layerStylePropertyPrefix;

  public TLcyStyledLayerFactoryWrapper(ILcdGXYLayerFactory aFactory,
                                       LayerStylePropertiesCodec<ILcdGXYLayer> aLayerPropertiesCodec,
                                       String aLayerStylePropertyPrefix) {
    delegateFactory = aFactory;

    layerPropertiesCodec = aLayerPropertiesCodec;
    layerStylePropertyPrefix = aLayerStylePropertyPrefix;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdGXYLayer gxyLayer = delegateFactory.createGXYLayer(aModel);
    if (gxyLayer == null) {
      // A null from the delegate is passed through, with no binding.
      return null;
    }
    if (!(gxyLayer instanceof GXYLayerBase)) {
      // Any other layer type fails fast, before any properties are bound.
      throw new RuntimeException("Expected instanceof ILcyPropertiesStyledGXYLayer but got " + gxyLayer.getClass());
    }
    LayerPropertyCodecs.bindLayerProperties(gxyLayer, layerPropertiesCodec, layerStylePropertyPrefix);
    return gxyLayer;
  }
}
