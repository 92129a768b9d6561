/*
 * Turns a model into a VisibilityLayer bound to the add-on given at construction. newLayer and
 * createGXYLayer give the same result; newLayer keeps the narrower LucyGXYLayer return type.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.map.LucyGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Factory that produces visibility layers.
 */
class TLcyVisibilityLayerFactory implements ILcdGXYLayerFactory {
  /**
   * Passed to each layer this factory creates.
   */
  private final TLcyVisibilityAddOn fAddOn;

  /**
   * Creates a new layer factory.
   */
  public TLcyVisibilityLayerFactory(TLcyVisibilityAddOn aAddOn) {
    fAddOn = aAddOn;
  }

  public LucyGXYLayer newLayer(ILcdModel aModelContext) {
    return new VisibilityLayer(fAddOn, aModelContext);
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
    return newLayer(aModelContext);
  }
}
