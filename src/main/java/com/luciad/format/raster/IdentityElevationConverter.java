/*
 * Maps raster indices to coordinates one to one and reports no unit of measure.
 */
package com.luciad.format.raster;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * <code>RasterAxis</code> implementation that assumes indices equal elevation values.
 */
class IdentityElevationConverter implements RasterAxis {

  @Override
  public int toIndex(double aElevation) {
    // The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
    return (int) aElevation;
  }

  @Override
  public double toCoordinate(int aIndex) {
    return aIndex;
  }

  @Override
  public ILcdISO19103UnitOfMeasure getUnit() {
    return null;
  }
}
