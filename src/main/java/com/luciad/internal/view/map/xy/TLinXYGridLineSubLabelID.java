/*
 * Immutable key made of a spacing, a line coordinate and an axis, usable in hash-based collections
 * because equals and hashCode cover exactly these three fields.
 */
package com.luciad.internal.view.map.xy;

import com.luciad.internal.view.map.grid.ELinGridAxis;

public class TLinXYGridLineSubLabelID {

  private final double spacing;
  private final double lineCoordinate;
  private final ELinGridAxis axis;

  public TLinXYGridLineSubLabelID(double aSpacing, double aLineCoordinate, ELinGridAxis aAxis) {
    spacing = aSpacing;
    lineCoordinate = aLineCoordinate;
    axis = aAxis;
  }

  public double getSpacing() {
    return spacing;
  }

  public double getLineCoordinate() {
    return lineCoordinate;
  }

  public ELinGridAxis getAxis() {
    return axis;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    TLinXYGridLineSubLabelID that = (TLinXYGridLineSubLabelID) aO;

    // Double.compare rather than == makes NaN equal to NaN and keeps 0.0 apart from -0.0, which
    // agrees with the bit-based hashing of the same values below.
    if (Double.compare(that.spacing, spacing) != 0) return false;
    if (Double.compare(that.lineCoordinate, lineCoordinate) != 0) return false;
    return axis == that.axis;

  }

  @Override
  public int hashCode() {
    long temp = Double.doubleToLongBits(spacing);
    int result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lineCoordinate);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    // The axis contributes through the hash of its string form, not its identity hash.
    result = 31 * result + axis.toString().hashCode();
    return result;
  }
}
