/*
 * Represents one grid line as a polyline tagged with its grid type, its square size, an axis and
 * an offset value on that axis. GridShapeFactory builds these through createLine, and the axis and
 * offset pair is what the AxisValued interface exposes. Equality and hashing add all four tags to
 * the inherited polyline comparison.
 */
package com.luciad.internal.view.grid2;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.cache.AxisValued;
import com.luciad.internal.view.GridSquareSize;
import com.luciad.internal.view.GridType;
import com.luciad.shape.shape2D.Polyline2D2;

public class GridLabel extends Polyline2D2 implements AxisValued {

  private final GridType gridType;
  private final GridSquareSize squareSize;

  private final Axis scale;
  private final double offset;

  public GridLabel(GridType aGridType, GridSquareSize aSquareSize, Axis aAxis, double aOffset) {
    gridType = aGridType;
    squareSize = aSquareSize;
    scale = aAxis;
    offset = aOffset;
  }

  public GridType getGridType() {
    return gridType;
  }

  public GridSquareSize getSquareSize() {
    return squareSize;
  }

  @Override
  public Axis getAxis() {
    return scale;
  }

  @Override
  public double getValue() {
    return offset;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    GridLabel gridLabel = (GridLabel) o;

    if (scale != gridLabel.scale) return false;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike the ==
    // operator.
    if (Double.compare(gridLabel.offset, offset) != 0) return false;
    if (gridType != gridLabel.gridType) return false;
    if (squareSize != gridLabel.squareSize) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (gridType != null ? gridType.hashCode() : 0);
    result = 31 * result + (squareSize != null ? squareSize.hashCode() : 0);
    // The axis is hashed with no null guard, so it must be non-null, while a null grid type or
    // square size hashes as 0.
    result = 31 * result + scale.hashCode();
    long temp = Double.doubleToLongBits(offset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
