package com.luciad.internal.view.lightspeed.painter.grid.lonlat;

import com.luciad.shape.shape2D.TLcdLonLatRhumbPolyline;
import com.luciad.view.lightspeed.painter.grid.ILspLonLatGridLine;

/**
 * A grid line in the lon/lat grid. This polyline has an extra
 * property indicating whether the line represents a meridian or a parallel.
 */
public class LonLatGridLine extends TLcdLonLatRhumbPolyline implements ILspLonLatGridLine {
  private final Category category;
  private final double degrees;

  public LonLatGridLine(Category aCategory, double aDegrees) {
    category = aCategory;
    degrees = aDegrees;
  }

  /**
   * Indicates whether this line used for marking meridians, or for marking parallels.
   *
   * @return whether this line used for marking meridians, or for marking parallels
   */
  @Override
  public Category getCategory() {
    return category;
  }

  @Override
  public double getDegrees() {
    return degrees;
  }

  /**
   * Lines are equal by category and degrees alone; the points are ignored, so two lines on the
   * same meridian with different extents are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LonLatGridLine gridLine = (LonLatGridLine) o;

    return Double.compare(gridLine.degrees, degrees) == 0 && category == gridLine.category;

  }

  @Override
  public int hashCode() {
    int result = category != null ? category.hashCode() : 0;
    // Maps both zeros to 0 so that the hash code does not split them.
    long temp = degrees != +0.0d ? Double.doubleToLongBits(degrees) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return category.toString() + "_" + degrees;
  }
}
