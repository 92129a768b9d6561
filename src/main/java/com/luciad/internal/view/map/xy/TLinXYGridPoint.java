/*
 * XY point that also carries a grid spacing, so two points at the same location but with different
 * spacings are unequal and normally hash differently; equals and hashCode extend the superclass's
 * with the spacing.
 */
package com.luciad.internal.view.map.xy;

import com.luciad.shape.shape2D.TLcdXYPoint;

public class TLinXYGridPoint extends TLcdXYPoint {

  private final double spacing;

  public TLinXYGridPoint(double aX, double aY, double aSpacing) {
    super(aX, aY);
    spacing = aSpacing;
  }

  public double getSpacing() {
    return spacing;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    // The exact class check means this method returns false for any object of another class,
    // including a plain TLcdXYPoint at the same location.
    if (aO == null || getClass() != aO.getClass()) return false;
    if (!super.equals(aO)) return false;

    TLinXYGridPoint that = (TLinXYGridPoint) aO;

    return Double.compare(that.spacing, spacing) == 0;

  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp = Double.doubleToLongBits(spacing);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
