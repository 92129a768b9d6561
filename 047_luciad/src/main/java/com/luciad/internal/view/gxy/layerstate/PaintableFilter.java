package com.luciad.internal.view.gxy.layerstate;

import com.luciad.util.ILcdFilter;
import com.luciad.view.LayerGroup;
import com.luciad.view.LayerUtils;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

/**
 * Filter that rejects empty layer groups that are not paintable layers.
 */
class PaintableFilter implements ILcdFilter {

  /**
   * This accepts non-groups, any PaintableLayer even when it is empty, and non-empty groups.
   */
  @Override
  public boolean accept(Object aObject) {
    // Only return false if the object is an empty LayerGroup that is not a PaintableLayer.
    return !(aObject instanceof LayerGroup) || (aObject instanceof ILcdGXYAsynchronousLayerWrapper) || !LayerUtils.isEmptyGroup(((LayerGroup) aObject));
  }

}
