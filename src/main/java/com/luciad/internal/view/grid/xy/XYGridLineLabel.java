/*
 * Polyline that also records its axis, a spacing value, a coordinate and an origin.
 * XYGridAxisStyle creates it with the tick value, the lower coordinate and that axis's offset.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.AxisValued;
import com.luciad.shape.shape2D.Polyline2D2;

public class XYGridLineLabel extends Polyline2D2 implements AxisValued {

  private final double value;
  private final Axis axis;
  private final double coordinate;
  private final double origin;

  public XYGridLineLabel(double value, Axis axis, double coordinate, double origin) {
    this.value = value;
    this.axis = axis;
    this.coordinate = coordinate;
    this.origin = origin;
  }

  public double getSpacing() {
    return value;
  }

  @Override
  public Axis getAxis() {
    return axis;
  }

  /**
   * Returns the coordinate, not the spacing; the spacing is only available through getSpacing.
   */
  @Override
  public double getValue() {
    return coordinate;
  }

  public double getOrigin() {
    return origin;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    XYGridLineLabel that = (XYGridLineLabel) o;

    if (axis != that.axis) return false;
    if (Double.compare(that.coordinate, coordinate) != 0) return false;
    if (Double.compare(that.value, value) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits(value);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + axis.hashCode();
    temp = Double.doubleToLongBits(coordinate);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
