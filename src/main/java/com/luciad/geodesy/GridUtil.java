package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdMatrixView;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Utility methods for geoid grid matrix views.
 */
class GridUtil {

  /**
   * Tolerance in the units of the compared values, degrees for coordinates.
   */
  private static final double EPSILON = 1.0e-6;

  /**
   * Creates a view on a block of cells of the given grid matrix view, placed around the given point.
   * Returns {@code null} when that block does not fit inside the grid.
   *
   * @param aGridMatrixView the matrix to create a view for
   * @param aLon the longitude of the point
   * @param aLat the latitude of the point
   * @param aWidth  the width in cells
   * @param aHeight the height in cells
   * @return the matrix subset view, or {@code null}
   */
  static ILcdMatrixView createSubView(GeoidGridMatrixView aGridMatrixView, double aLon, double aLat, int aWidth, int aHeight) {
    double lon_delta = aGridMatrixView.getCellWidth();
    double lat_delta = aGridMatrixView.getCellHeight();
    double relLon = aLon - aGridMatrixView.getOriginX();
    double relLat = aLat - aGridMatrixView.getOriginY();

    // A point west of the origin moves one turn east: origin 0 and longitude -10 give 350. Only
    // one turn is added.
    if (relLon < 0.) {
      relLon += 360.;
    }

    ILcdBounds bounds = aGridMatrixView.getBounds();
    // if the point is at the top or right edge of the source bounds, then
    // locating it without making it smaller gives an index one past the end, which is invalid.
    // This check avoids this issue by moving the point slightly inwards:
    relLon = approxEquals(relLon, bounds.getWidth()) ? relLon - EPSILON : relLon;
    relLat = approxEquals(relLat, bounds.getHeight()) ? relLat - EPSILON : relLat;

    // Start of the cell holding the point, as an offset from the origin.
    double lon_floored_in_bounds = floorIndex(relLon / lon_delta) * lon_delta;
    double lat_floored_in_bounds = floorIndex(relLat / lat_delta) * lat_delta;

    // snap values that lie on the first or the last cell exactly onto that cell:
    lon_floored_in_bounds = approxEquals(lon_floored_in_bounds, 0.) ? 0.
                            : approxEquals(lon_floored_in_bounds, bounds.getWidth() - lon_delta) ? bounds.getWidth() - lon_delta
                            : lon_floored_in_bounds;
    lat_floored_in_bounds = approxEquals(lat_floored_in_bounds, 0.) ? 0.
                            : approxEquals(lat_floored_in_bounds, bounds.getHeight() - lat_delta) ? bounds.getHeight() - lat_delta
                            : lat_floored_in_bounds;

    // find the number of cells to shift the block so that the point lies in its center
    int col_index;
    // For an even width, the block starts (w - 2) / 2 cells before the point's cell. Width 4 gives
    // -1, so the point lies between the block's second and third columns.
    if (aWidth % 2 == 0) {
      col_index = -(aWidth - 2) / 2;
    } else {
      // double the fraction which defines how far we are placed from the nearest grid cell
      double dist_to_cell = 2. * (relLon % lon_delta);
      // For width 3, a point in the left half of cell k gives a block over k-1..k+1. One in the
      // right half gives k..k+2, centred on the nearer node.
      if (dist_to_cell < lon_delta) {
        // closer to the grid cell on the left
        col_index = -(aWidth - 1) / 2;
      } else {
        // closer to the grid cell on the right
        col_index = -(aWidth - 3) / 2;
      }
    }

    int row_index;
    if (aHeight % 2 == 0) {
      row_index = -(aHeight - 2) / 2;
    } else {
      // double the fraction which defines how far we are placed from the nearest grid cell
      double dist_to_cell = 2. * (relLat % lat_delta);
      if (dist_to_cell < lat_delta) {
        // closer to the grid cell below
        row_index = -(aHeight - 1) / 2;
      } else {
        // closer to the grid cell above
        row_index = -(aHeight - 3) / 2;
      }
    }

    // shift the block to its new start point
    lon_floored_in_bounds = lon_floored_in_bounds + col_index * lon_delta;
    lat_floored_in_bounds = lat_floored_in_bounds + row_index * lat_delta;

    // reject blocks that extend beyond the grid, except in longitude for a grid that spans the whole world
    if (lat_floored_in_bounds < 0
        || lat_floored_in_bounds + (aHeight - 1) * lat_delta >= bounds.getHeight() + EPSILON) {
      return null;
    }
    // Longitude is only rejected when the grid is narrower than 360 degrees.
    if ((lon_floored_in_bounds < 0
         || lon_floored_in_bounds + (aWidth - 1) * lon_delta >= bounds.getWidth() + EPSILON)
        && bounds.getWidth() < (360. - EPSILON)) {
      return null;
    }

    // For a global grid, a negative start moves one turn east, so the column offset is not
    // negative when wrapped.
    if (approxEquals(bounds.getWidth(), 360) && lon_floored_in_bounds < 0) {
      lon_floored_in_bounds += 360.0;
    }

    // Rounding rather than casting absorbs floating error, e.g. 2.9999999 becomes column 3.
    return new SubMatrixView(aGridMatrixView,
                             (int) roundToLong(lon_floored_in_bounds / lon_delta), // column
                             aWidth,
                             (int) roundToLong(lat_floored_in_bounds / lat_delta), // row
                             aHeight);
  }

  /**
   * View on a block of cells of a grid matrix view, starting at a column and row offset.
   * For a grid that spans the whole world, the column index wraps around.
   */
  private static class SubMatrixView implements ILcdMatrixView {

    private GeoidGridMatrixView source;

    /**
     * Column count and width are captured once when the view is created.
     */
    private int sourceColCount;
    private double sourceWidth;

    private int colOffset;
    private int colCount;

    private int rowOffset;
    private int rowCount;

    public SubMatrixView(GeoidGridMatrixView aMatrixView, int aColIndex, int aColCount, int aRowIndex, int aRowCount) {
      source = aMatrixView;
      sourceColCount = aMatrixView.getColumnCount();
      sourceWidth = aMatrixView.getBounds().getWidth();

      colOffset = aColIndex;
      colCount = aColCount;

      rowOffset = aRowIndex;
      rowCount = aRowCount;
    }

    @Override
    public double getValue(int aColumnIndex, int aRowIndex) {
      return source.getValue(toSourceColumn(aColumnIndex), toSourceRow(aRowIndex));
    }

    @Override
    public double retrieveAssociatedPointX(int aColumnIndex, int aRowIndex) {
      return source.retrieveAssociatedPointX(toSourceColumn(aColumnIndex), toSourceRow(aRowIndex));
    }

    @Override
    public double retrieveAssociatedPointY(int aColumnIndex, int aRowIndex) {
      return source.retrieveAssociatedPointY(toSourceColumn(aColumnIndex), toSourceRow(aRowIndex));
    }

    @Override
    public int getColumnCount() {
      return colCount;
    }

    @Override
    public int getRowCount() {
      return rowCount;
    }

    /**
     * Calculates the source column index for a view column index.
     * Wraps the index around to the other side of the grid matrix in case the source
     * matrix spans the whole world.
     *
     * @param aColumnIndex the view column index to convert
     * @return the source column corresponding to the view column index
     */
    private int toSourceColumn(int aColumnIndex) {
      // Wraps only for a 360-wide source. With 1440 source columns, offset 1439 and view column 2
      // give source column 1. Row indices never wrap.
      return approxEquals(sourceWidth, 360.) ? (colOffset + aColumnIndex) % sourceColCount : colOffset + aColumnIndex;
    }

    /**
     * Calculates the source row index for a view row index, by shifting it with the row offset.
     *
     * @param aRowIndex the view index to convert
     * @return the source row corresponding to the view row index
     */
    private int toSourceRow(int aRowIndex) {
      return rowOffset + aRowIndex;
    }

  }

  /**
   * Floors the given value using a cast, correcting the result for negative non-integral values.
   *
   * @param aValue the value to compute floor index from
   * @return the floor index as a double
   */
  private static double floorIndex(double aValue) {
    // The cast truncates toward zero, so negative non-integral values need one less: -2.5 gives
    // -3, while -2.0 stays -2.
    double cast_value = (long) aValue;
    if (aValue >= 0d || aValue == cast_value) {
      return cast_value;
    }
    return cast_value - 1d;
  }

  /**
   * Rounds a double value half up into a long value, using a cast.
   * Correctly computes a long value for negative values.
   *
   * @param aValue the value to round to long
   * @return the rounded value as a long
   */
  private static long roundToLong(double aValue) {
    // Half up: -2.5 gives -2, -2.7 gives -3, 2.5 gives 3.
    aValue += 0.5;
    long cast_value = (long) aValue;
    if (aValue >= 0b0 || aValue == cast_value) {
      return cast_value;
    }
    return cast_value - 1L;
  }

  /**
   * Computes the bounds of the given grid matrix view, shrunk on each side by half of
   * the given tile size minus two cells. The longitude range is not shrunk when the grid
   * spans 360 degrees.
   *
   * @param aGridMatrixView The matrix for which a data sampling tile needs to be made
   * @param aWidth          The target tile width
   * @param aHeight         The target tile height
   * @return the trimmed bounds
   */
  static ILcdBounds trimBoundsForTile(GeoidGridMatrixView aGridMatrixView, int aWidth, int aHeight) {

    double lon_delta = aGridMatrixView.getCellWidth();
    double lat_delta = aGridMatrixView.getCellHeight();

    ILcd2DEditableBounds bounds = aGridMatrixView.getBounds().cloneAs2DEditableBounds();

    // Only a width of exactly 360 skips the longitude trim. Each side moves in by (size - 2) / 2
    // cells: width 4 with 0.5 degree cells moves the west edge by 0.5 and shrinks the width by
    // 1.0. Size 2 leaves the bounds unchanged; smaller sizes widen them.
    if (bounds.getWidth() != 360) {
      bounds.translate2D((lon_delta * (aWidth - 2)) / 2, (lat_delta * (aHeight - 2)) / 2);
      bounds.setWidth(bounds.getWidth() - (lon_delta * (aWidth - 2)));
      bounds.setHeight(bounds.getHeight() - (lat_delta * (aHeight - 2)));
    } else {
      bounds.translate2D(0, (lat_delta * (aHeight - 2)) / 2);
      bounds.setHeight(bounds.getHeight() - (lat_delta * (aHeight - 2)));
    }

    return bounds;
  }

  static boolean approxEquals(double aValue1, double aValue2) {
    // Inclusive on both sides; a NaN argument makes it false.
    return (aValue1 >= aValue2 - EPSILON && aValue1 <= aValue2 + EPSILON) ||
           (aValue2 >= aValue1 - EPSILON && aValue2 <= aValue1 + EPSILON);
  }
}
