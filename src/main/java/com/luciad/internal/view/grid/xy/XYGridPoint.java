/*
 * 2D point that carries an extra immutable tick value, set by XYGridAxisStyle.createPoint.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.shape.shape2D.MutablePoint2D;

public class XYGridPoint extends MutablePoint2D {

  private final double value;

  public XYGridPoint(double x, double y, double value) {
    super(x, y);
    this.value = value;
  }

  public double getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    XYGridPoint that = (XYGridPoint) o;
    return Double.compare(that.value, value) == 0;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits(value);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
