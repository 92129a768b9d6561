/*
 * Builds a VisibilityLayer for any model it gets, with no check on the model's type, using the
 * add-on it was created with; createGXYLayer just delegates to createLayer.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyVisibilityLayerFactory implements ILcdGXYLayerFactory {

  private final TLcyVisibilityAddOn addOn;

  public TLcyVisibilityLayerFactory(TLcyVisibilityAddOn aVisibilityAddOn) {
    addOn = aVisibilityAddOn;
  }

  public GXYLayerBase createLayer(ILcdModel aModel) {
    return new VisibilityLayer(addOn, aModel);
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    return createLayer(model);
  }
}
