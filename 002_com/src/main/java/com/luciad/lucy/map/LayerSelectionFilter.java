/*
 * Filters GXY layers for selection, accepting every layer except InternalLayer instances.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.util.InternalLayer;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class LayerSelectionFilter implements ILcdFilter<ILcdGXYLayer> {
  final TLcyMapLayerControlFactory factory;

  LayerSelectionFilter(TLcyMapLayerControlFactory _factory) {
    factory = _factory;
  }

  public boolean isSelectable(ILcdGXYLayer aLayer) {
    return !(aLayer instanceof InternalLayer);
  }

  @Override
  public boolean accept(Object obj) {
    // The cast is unchecked, so a non-layer object throws ClassCastException. A null object is
    // accepted, because instanceof is false for null.
    return isSelectable((ILcdGXYLayer) obj);
  }
}
