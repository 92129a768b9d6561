/*
 * Decorates a delegate layer factory so that each layer it creates is bound to the style listener
 * set under the layer prefix. A null layer from the delegate is passed back unchanged. Any layer
 * that is not an ILcyPropertiesStyledGXYLayer is rejected with a RuntimeException before binding.
 */
package com.luciad.internal.lucy.format.style;

import com.luciad.internal.lucy.map.ILcyPropertiesStyledGXYLayer;
import com.luciad.internal.lucy.style.provider.LayerListener;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyStyledLayerFactoryWrapper implements ILcdGXYLayerFactory{

  private final ILcdGXYLayerFactory delegateFactory;
  /**
   * Package-visible and not final, so other code in this package can replace it after
   * construction.
   */
  LayerListener<ILcdGXYLayer> stylePainterSet;
  String layerPrefix;

  /**
   * Create a new factory with a delegate to create gxy layers.
   * @param delegateFactory  the delegate.
   */
  public TLcyStyledLayerFactoryWrapper(ILcdGXYLayerFactory delegateFactory,
                                       LayerListener<ILcdGXYLayer> painterSet,
                                       String aLayerPrefix) {
    this.delegateFactory = delegateFactory;
    this.stylePainterSet = painterSet;
    this.layerPrefix = aLayerPrefix;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ILcdGXYLayer gxyLayer = delegateFactory.createGXYLayer(aModel);
    // Null means the delegate made no layer for this model; nothing is bound.
    if (gxyLayer == null) return null;

    if (!(gxyLayer instanceof ILcyPropertiesStyledGXYLayer)) {
      throw new RuntimeException(
          "Expected instanceof ILcyPropertiesStyledGXYLayer but got "+gxyLayer.getClass()); // NOI18N
    }

    //bind gxyLayer properties into stylePainterSet.
    LabelStyles.bindStyleListeners(gxyLayer,
                                   stylePainterSet,
                                   layerPrefix);

    return gxyLayer;
  }

}
