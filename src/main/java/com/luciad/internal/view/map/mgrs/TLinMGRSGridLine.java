/*
 * A polyline tagged with its MGRS type, grid size, orientation and the easting or northing it lies
 * on, and equal to another only when the polyline itself and all four tags agree.
 */
package com.luciad.internal.view.map.mgrs;

import com.luciad.internal.view.ELinMGRSType;
import com.luciad.shape.shape2D.TLcdXYPolyline;

public class TLinMGRSGridLine extends TLcdXYPolyline {

  private final ELinMGRSType type;
  private final int gridSize;
  private final boolean horizontal;
  private final double lineCoordinate; // Easting if vertical or northing if horizontal

  public TLinMGRSGridLine(ELinMGRSType aType, int aGridSize, boolean aHorizontal, double aLineCoordinate) {
    type = aType;
    gridSize = aGridSize;
    horizontal = aHorizontal;
    lineCoordinate = aLineCoordinate;
  }

  public ELinMGRSType getType() {
    return type;
  }

  public int getGridSize() {
    return gridSize;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  public double getLineCoordinate() {
    return lineCoordinate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // The polyline's own equality is checked first, then the tags.
    if (!super.equals(o)) return false;

    TLinMGRSGridLine that = (TLinMGRSGridLine) o;

    if (gridSize != that.gridSize) return false;
    if (horizontal != that.horizontal) return false;
    if (Double.compare(that.lineCoordinate, lineCoordinate) != 0) return false;
    return type == that.type;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (type != null ? type.hashCode() : 0);
    result = 31 * result + gridSize;
    result = 31 * result + (horizontal ? 1 : 0);
    // Both +0.0 and -0.0 hash to 0 here, while equals still tells them apart through
    // Double.compare; unequal objects may share a hash.
    long temp = lineCoordinate != +0.0d ? Double.doubleToLongBits(lineCoordinate) : 0L;
    // Folds the 64 bits to 32 by XOR of the upper and lower halves.
    result = 31 * result + (int) (temp ^ temp >>> 32);
    return result;
  }
}
