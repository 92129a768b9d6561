/*
 * Attaches a grid type and a square size to a plain 2D point, so each point GridShapeFactory
 * builds records which grid and which resolution produced it. Equality and hashing add these two
 * tags to the inherited coordinate comparison.
 */
package com.luciad.internal.view.grid2;

import com.luciad.internal.view.GridSquareSize;
import com.luciad.internal.view.GridType;
import com.luciad.shape.shape2D.MutablePoint2D;

/**
 * Extension of {@link com.luciad.shape.shape2D.MutablePoint2D} that refers to a point on a UTM-/UPS-grid.
 */
public class GridPoint extends MutablePoint2D {

  private final GridType gridType;
  private final GridSquareSize squareSize;

  public GridPoint(double aX, double aY, GridType aGridType, GridSquareSize aSquareSize) {
    super(aX, aY);
    gridType = aGridType;
    squareSize = aSquareSize;
  }

  public GridType getGridType() {
    return gridType;
  }

  public GridSquareSize getSquareSize() {
    return squareSize;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact-class check means a GridPoint never equals a plain MutablePoint2D or a subclass,
    // even at the same coordinates.
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    GridPoint gridPoint = (GridPoint) o;

    if (gridType != gridPoint.gridType) return false;
    if (squareSize != gridPoint.squareSize) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (gridType != null ? gridType.hashCode() : 0);
    result = 31 * result + (squareSize != null ? squareSize.hashCode() : 0);
    return result;
  }
}
