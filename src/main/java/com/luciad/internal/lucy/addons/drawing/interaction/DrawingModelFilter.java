/*
 * Accepts a layer when the add-on's drawing format recognizes that layer's model.
 */
package com.luciad.internal.lucy.addons.drawing.interaction;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class DrawingModelFilter implements ILcdFilter {
  final TLcyDrawingAddOn addOn;

  DrawingModelFilter(TLcyDrawingAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean accept(ILcdLayer aLayer) {
    return addOn.getDrawingFormat().isModelOfFormat(aLayer.getModel());
  }

  @Override
  public boolean accept(Object aObject) {
    // Passing any object that is not a layer raises ClassCastException.
    return accept((ILcdLayer) aObject);
  }
}
