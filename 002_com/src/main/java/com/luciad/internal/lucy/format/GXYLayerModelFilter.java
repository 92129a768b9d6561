/*
 * Accepts an object only if it is a GXYModelLayer that the layer filter accepts and whose model
 * the model filter accepts; the checks run in that order and stop at the first failure.
 */
package com.luciad.internal.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.GXYModelLayer;

public class GXYLayerModelFilter implements ILcdFilter {
  private ILcdFilter modelFilter;
  private ILcdFilter filter;

  public GXYLayerModelFilter(ILcdFilter filter, ILcdFilter modelFilter) {
    this.filter = filter;
    this.modelFilter = modelFilter;
  }

  @Override
  public boolean accept(Object object) {
    return object instanceof GXYModelLayer && this.filter.accept(object) && this.modelFilter.accept(((GXYModelLayer)object).getModel());
  }
}
