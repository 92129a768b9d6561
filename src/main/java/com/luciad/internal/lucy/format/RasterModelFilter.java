/*
 * Narrows a model filter to multilevel rasters: it accepts an object only when the wrapped filter
 * accepts it and, cast to ILcdModel, its descriptor is a TLcdMultilevelRasterModelDescriptor. The
 * wrapped filter must therefore reject non-models, or the cast throws.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

public class RasterModelFilter implements ILcdFilter {
  private final ILcdFilter modelFilter;

  public RasterModelFilter(ILcdFilter modelFilter) {
    this.modelFilter = modelFilter;
  }

  @Override
  public boolean accept(Object object) {
    return this.modelFilter.accept(object) && ((ILcdModel)object).getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor;
  }
}
