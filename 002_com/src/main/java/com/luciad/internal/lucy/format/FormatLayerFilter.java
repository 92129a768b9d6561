package com.luciad.internal.lucy.format;

import com.luciad.util.LayerFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

public class FormatLayerFilter implements LayerFilter {
  private LayerFilter layerFilter;
  private LayerFilter modelFilter;

  public FormatLayerFilter(LayerFilter filter, LayerFilter modelFilter) {
    super();
    layerFilter = filter;
    this.modelFilter = modelFilter;
  }

  @Override
  public boolean accept(Object obj) {
    // The checks stop at the first failure, so the inner filters only ever see GXYLayers and their
    // models.
    return obj instanceof ILcdGXYLayer &&
           layerFilter.accept(obj) &&
           modelFilter.accept(((ILcdGXYLayer) obj).getModel());
  }
}
