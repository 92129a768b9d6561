package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Grid;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Utility class for grid tiles in geodetic measurements.
 */
class GridTiles {

  private static final double EPSILON = 1E-6;

  /**
   * Returns a view on a portion of the grid. The view's dimensions will match the tile's dimensions. If the
   * requested tile does not lie entirely within the grid, null is returned, except for the longitude direction of
   * grids that span the full 360 degrees.
   */
  static Grid getTile(GeoidGrid aGrid, double aLongitude, double aLatitude, int aTileWidth, int aTileHeight) {
    double deltaLongitude = aGrid.getDeltaLongitude();
    double deltaLatitude = aGrid.getDeltaLatitude();

    double approxColumnPosition = aLongitude - aGrid.getOriginLongitude();
    double approxRowPosition = aLatitude - aGrid.getOriginLatitude();

    // Wrap negative longitudes.
    if (approxColumnPosition < 0) {
      // Applied only once, so the offset must be no lower than -360.
      approxColumnPosition += 360.0;
    }

    // Step back from the upper edge so that the position falls inside the last cell.
    ILcdBounds bounds = aGrid.getBounds();
    // A point exactly on the far edge would floor to one cell past the last; for example width 10,
    // step 1 and position 10 become 9.999999, which is cell 9.
    double clampedColumnPos = nearlyEqual(approxColumnPosition, bounds.getWidth()) ? (approxColumnPosition - EPSILON) : approxColumnPosition;
    double clampedRowPos = nearlyEqual(approxRowPosition, bounds.getHeight()) ? (approxRowPosition - EPSILON) : approxRowPosition;

    // Make sure the approximate position is on a grid point.
    double columnPos = floorCell(clampedColumnPos / deltaLongitude) * deltaLongitude;
    double rowPos = floorCell(clampedRowPos / deltaLatitude) * deltaLatitude;

    // Snap positions that nearly lie on the first or last cell.
    columnPos = nearlyEqual(columnPos, 0) ? 0 : nearlyEqual (columnPos, bounds.getWidth() - deltaLongitude) ? bounds.getWidth() - deltaLongitude : columnPos;
    rowPos = nearlyEqual(rowPos, 0) ? 0 : nearlyEqual (rowPos, bounds.getHeight() - deltaLatitude) ? bounds.getHeight() - deltaLatitude : rowPos;

    int columnOffset;
    int rowOffset;

    // Get the portion of the grid to be returned.
    if (aTileWidth % 2 == 0)
      columnOffset = -(aTileWidth - 2) / 2;
    else {
      double remainder = (clampedColumnPos) % deltaLongitude;
      // An odd width centres on the nearest node; for example width 3 gives c-1 to c+1 when the
      // point lies in the lower half of its cell, and c to c+2 otherwise.
      if (2 * remainder < deltaLongitude)
        columnOffset = -(aTileWidth - 1) / 2;
      else
        columnOffset = -(aTileWidth - 3) / 2;
    }

    if (aTileHeight % 2 == 0)
      rowOffset = -(aTileHeight - 2) / 2;
    else {
      double remainder = (clampedRowPos) % deltaLatitude;
      if (2 * remainder < deltaLatitude)
        rowOffset = -(aTileHeight - 1) / 2;
      else
        rowOffset = -(aTileHeight - 3) / 2;
    }

    columnPos += columnOffset * deltaLongitude;
    rowPos += rowOffset * deltaLatitude;

    // && binds tighter than ||, so the longitude test applies only to grids narrower than 360
    // degrees; the latitude test always applies.
    if (rowPos < 0 || rowPos + (aTileHeight - 1) * deltaLatitude >= bounds.getHeight() + EPSILON ||
        (columnPos < 0 || columnPos + (aTileWidth - 1) * deltaLongitude >= bounds.getWidth() + EPSILON)
        && bounds.getWidth() < 360 - EPSILON) {
      return null;
    }

    if (nearlyEqual(bounds.getWidth(), 360) && columnPos < 0) {
      columnPos += 360.0;
    }

    // roundToLong rounds half up, so small float errors cannot move the index down a cell; for
    // example 2.9999999 becomes 3 and -1.5 becomes -1.
    return new GridTileView(aGrid, (int) roundToLong(columnPos / deltaLongitude), aTileWidth, (int) roundToLong(rowPos / deltaLatitude), aTileHeight);
  }

  private static double floorCell(double aValue) {
    double cell = (long) aValue;
    return aValue >= 0.0 || aValue == cell ? cell : cell - 1;
  }

  /**
   * Rounds x + 0.5 toward negative infinity.
   */
  private static long roundToLong(double aValue) {
    double shifted = aValue + 0.5;
    long rounded = (long) (shifted);
    return shifted >= 0.0 || shifted == rounded ? rounded : rounded - 1;
  }

  /**
   * Returns the bounds of a region of the specified element dimensions contained within the grid bounds.
   */
  static ILcdBounds getTileBounds(GeoidGrid aGrid, int aWidth, int aHeight) {
    double deltaLongitude = aGrid.getDeltaLongitude();
    double deltaLatitude = aGrid.getDeltaLatitude();

    ILcd2DEditableBounds bounds = aGrid.getBounds().cloneAs2DEditableBounds();
    // Shrinks each side by (size - 2) / 2 cells; for example a tile 4 wide leaves 1 cell at each
    // edge. Full-width grids keep their longitude extent.
    if (bounds.getWidth() != 360.0) {
      bounds.translate2D(deltaLongitude * (aWidth - 2) / 2.0, deltaLatitude * (aHeight - 2) / 2.0);
      bounds.setWidth(bounds.getWidth() - deltaLongitude * (aWidth - 2));
      bounds.setHeight(bounds.getHeight() - deltaLatitude * (aHeight - 2));
    } else {
      bounds.translate2D(0, deltaLatitude * (aHeight - 2) / 2.0);
      bounds.setHeight(bounds.getHeight() - deltaLatitude * (aHeight - 2));
    }

    return bounds;
  }

  /**
   * True when the values lie within EPSILON of each other; false if either is NaN.
   */
  static boolean nearlyEqual(double a, double b) {
    return a >= b - EPSILON && a <= b + EPSILON
        || b >= a - EPSILON && b <= a + EPSILON;
  }
}
