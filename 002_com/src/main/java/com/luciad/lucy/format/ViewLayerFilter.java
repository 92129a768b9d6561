/*
 * Layer filter that accepts only TreeNodeLayer instances. DefaultLayerFormat uses it.
 */
package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.TreeNodeLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class ViewLayerFilter implements ILcdFilter<ILcdGXYLayer> {

  public boolean isViewLayer(ILcdGXYLayer aLayer) {
    return aLayer instanceof TreeNodeLayer;
  }

  @Override
  public boolean accept(Object aObject) {
    // A non-layer argument throws ClassCastException, while null yields false.
    return isViewLayer((ILcdGXYLayer) aObject);
  }
}
