/*
 * Models one CGRS grid line as an XY polyline tagged with its grid level, its axis and the
 * coordinate at which it lies on that axis. Equality and hashing extend the polyline's own with
 * these three tags.
 */
package com.luciad.internal.view.map.cgrs;

import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ILinGridLine;
import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * Represents a CGRS grid line with a level, axis and line coordinate
 */
public class TLinCGRSGridLine extends TLcdXYPolyline implements ILinGridLine {

  private final ELinCGRSLevel level;
  private final ELinGridAxis axis;
  private final double lineCoordinate;

  public TLinCGRSGridLine(ELinCGRSLevel aLevel, ELinGridAxis aAxis, double aLineCoordinate) {
    level = aLevel;
    axis = aAxis;
    lineCoordinate = aLineCoordinate;
  }

  public ELinCGRSLevel getLevel() {
    return level;
  }

  public ELinGridAxis getAxis() {
    return axis;
  }

  public double getLineCoordinate() {
    return lineCoordinate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLinCGRSGridLine that = (TLinCGRSGridLine) o;

    if (axis != that.axis) return false;
    // Double.compare counts NaN equal to NaN and tells 0.0 from -0.0, so this test agrees with the
    // coordinate bits hashed below.
    if (Double.compare(that.lineCoordinate, lineCoordinate) != 0) return false;
    if (level != that.level) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Kept in step with equals: level, axis and coordinate bits are folded in after the polyline
    // hash.
    result = 31 * result + (level != null ? level.hashCode() : 0);
    result = 31 * result + axis.hashCode();
    long temp = Double.doubleToLongBits(lineCoordinate);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

}
