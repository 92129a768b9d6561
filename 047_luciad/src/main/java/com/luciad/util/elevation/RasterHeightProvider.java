/*
 * Returns the raw raster value at a point, with no interpolation. The value is NaN when it equals
 * the raster's default value or lies outside the inclusive valid range, which defaults to -12000
 * to 10000.
 */
package com.luciad.util.elevation;

import com.luciad.format.raster.RasterLevel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

public class RasterHeightProvider implements MeasureAccess {

  private RasterLevel raster;
  private int minValidValue;
  private int maxValidValue;


  public RasterHeightProvider(RasterLevel raster) {
    this(raster, -12000, 10000);
  }

  public RasterHeightProvider(RasterLevel raster, int minValidValue, int maxValidValue) {
    this.raster = raster;
    this.minValidValue = minValidValue;
    this.maxValidValue = maxValidValue;
  }

  @Override
  public double measure( ILcdPoint point) {
    // The lookup goes through the RasterLevel by model coordinates, so this class does no tile or
    // pixel arithmetic of its own.
    int v = raster.retrieveValue(point.getX(), point.getY());
    if (v == raster.getDefaultValue() || v < minValidValue || v > maxValidValue) {
      return Double.NaN;
    } else {
      return v;
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return raster.getBounds();
  }
}
