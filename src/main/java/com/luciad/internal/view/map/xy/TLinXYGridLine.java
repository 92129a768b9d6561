/*
 * A grid polyline that also records its spacing level, axis and constant coordinate, as read by
 * the label code through the ILinGridLine accessors. Equality and hashing combine the polyline's
 * own equality with these three values, so identical points at different spacings are unequal.
 */
package com.luciad.internal.view.map.xy;

import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ILinGridLine;
import com.luciad.shape.shape2D.TLcdXYPolyline;

/**
 * Represents a line belonging to a grid.
 */
public class TLinXYGridLine extends TLcdXYPolyline implements ILinGridLine {

  private final double spacing;
  private final ELinGridAxis axis;

  private final double lineCoordinate;

  public TLinXYGridLine(double aSpacing, ELinGridAxis aAxis, double aLineCoordinate) {
    spacing = aSpacing;
    axis = aAxis;
    lineCoordinate = aLineCoordinate;
  }

  public double getSpacing() {
    return spacing;
  }

  @Override
  public ELinGridAxis getAxis() {
    return axis;
  }

  @Override
  public double getLineCoordinate() {
    return lineCoordinate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact-class check means an instance of a subclass never equals a TLinXYGridLine.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    TLinXYGridLine that = (TLinXYGridLine) o;

    if (axis != that.axis) {
      return false;
    }
    // Double.compare treats NaN as equal to NaN and separates 0.0 from -0.0, which keeps equals
    // consistent with the doubleToLongBits hashing below.
    if (Double.compare(that.lineCoordinate, lineCoordinate) != 0) {
      return false;
    }
    if (Double.compare(that.spacing, spacing) != 0) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long temp;
    temp = Double.doubleToLongBits(spacing);
    // Folds the 64-bit pattern into an int by XOR-ing its high and low halves.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + axis.hashCode();
    temp = Double.doubleToLongBits(lineCoordinate);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
