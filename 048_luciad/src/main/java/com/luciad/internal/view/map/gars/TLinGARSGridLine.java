/*
 * A polyline geometry tagged with the GARS level, axis and fixed coordinate it stands for, so the
 * style target provider can pick its body style from level and axis. Equality and hashing add
 * these three values to the inherited polyline comparison.
 */
package com.luciad.internal.view.map.gars;

import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ILinGridLine;
import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * A GARS grid line.
 */
public class TLinGARSGridLine extends TLcdXYPolyline implements ILinGridLine {

  private final ELinGARSLevel level;
  private final ELinGridAxis axis;
  private final double lineCoordinate;

  public TLinGARSGridLine(ELinGARSLevel aLevel, ELinGridAxis aAxis, double aLineCoordinate) {
    level = aLevel;
    axis = aAxis;
    lineCoordinate = aLineCoordinate;
  }

  public ELinGARSLevel getLevel() {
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
    // The polyline's own equals runs first, so level, axis and coordinate only narrow an equality
    // the superclass already grants.
    if (!super.equals(o)) return false;

    TLinGARSGridLine that = (TLinGARSGridLine) o;

    if (axis != that.axis) return false;
    // Double.compare treats NaN as equal to NaN and -0.0 as distinct from 0.0, matching the
    // doubleToLongBits bits used in hashCode.
    if (Double.compare(that.lineCoordinate, lineCoordinate) != 0) return false;
    if (level != that.level) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (level != null ? level.hashCode() : 0);
    // Axis has no null guard here, so a line must be built with a non-null axis; level may be
    // null.
    result = 31 * result + (axis.hashCode());
    long temp;
    temp = Double.doubleToLongBits(lineCoordinate);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
