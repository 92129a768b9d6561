package com.luciad.lucy.map;

import com.luciad.internal.lucy.util.InternalLayer;
import com.luciad.util.ILcdFilter;
import com.luciad.view.graphics.GXYLayer;

class LayerSelectionFilter implements ILcdFilter<GXYLayer> {
  final TLcyMapLayerControlFactory factory;

  LayerSelectionFilter(TLcyMapLayerControlFactory _factory) {
    factory = _factory;
  }

  public boolean isSelectable(GXYLayer aLayer) {
    // Internal layers are never offered for selection.
    return !(aLayer instanceof InternalLayer);
  }

  @Override
  public boolean accept(Object obj) {
    // The object is assumed to be a GXYLayer.
    return isSelectable((GXYLayer) obj);
  }
}
