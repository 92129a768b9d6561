/*
 * Value key for one grid sublabel. Spacing and axis select its style target in
 * XYGridLabels.createLabelTarget, and coordinate minus origin is the text that formatSubLabel
 * produces.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.internal.view.grid.cache.Axis;

/**
 * A stub class to synthesize labels on a grid.
 */
public class XYGridSubLabelId {
  private final double spacing;
  private final double coordinate;
  private final double origin;
  private final Axis axis;

  public XYGridSubLabelId(double spacing, double coordinate, double origin, Axis axis) {
    this.spacing = spacing;
    this.coordinate = coordinate;
    this.origin = origin;
    this.axis = axis;
  }

  public double getSpacing() {
    return spacing;
  }

  public double getCoordinate() {
    return coordinate;
  }

  public double getOrigin() {
    return origin;
  }

  public Axis getAxis() {
    return axis;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    XYGridSubLabelId that = (XYGridSubLabelId) o;

    if (Double.compare(that.spacing, spacing) != 0) return false;
    if (Double.compare(that.coordinate, coordinate) != 0) return false;
    if (Double.compare(that.origin, origin) != 0) return false;
    return axis == that.axis;

  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(spacing);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(coordinate);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(origin);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    // The axis is hashed through its string form; the same axis always yields the same string, so
    // the hash stays consistent with equals.
    result = 31 * result + axis.toString().hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLinXYGridLineSubLabelID[spacing=" + spacing + ", coordinate=" + coordinate + ", origin=" + origin + ", axis=" + axis + "]";
  }
}
