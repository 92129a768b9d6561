/*
 * Holds a grid cell outline built from the given vertices. It carries a focus point supplied by
 * the caller, plus the grid type and square size the cell belongs to. Equality adds the two tags
 * to the inherited polygon comparison.
 */
package com.luciad.internal.view.grid2;

import com.luciad.internal.view.GridSquareSize;
import com.luciad.internal.view.GridType;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polygon2D2;

public class GridPolygon extends Polygon2D2 {

  private final GridType gridType;
  private final GridSquareSize squareSize;
  private final ILcdPoint focusPoint;

  public GridPolygon(ILcd2DEditablePoint[] aVertices, ILcdPoint aFocusPoint, GridType aGridType, GridSquareSize aSquareSize) {
    super(new VertexList(aVertices, false));
    gridType = aGridType;
    squareSize = aSquareSize;
    focusPoint = aFocusPoint;
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return focusPoint;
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
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    GridPolygon that = (GridPolygon) o;

    // The focus point is left out of equality and hashing, so polygons that differ only in focus
    // point compare equal.
    if (gridType != that.gridType) return false;
    if (squareSize != that.squareSize) return false;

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
