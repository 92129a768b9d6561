package com.luciad.internal.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

public class FormatLayerFilter implements ILcdFilter {
  private ILcdFilter layerFilter;
  private ILcdFilter modelFilter;

  public FormatLayerFilter(ILcdFilter filter, ILcdFilter modelFilter) {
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
