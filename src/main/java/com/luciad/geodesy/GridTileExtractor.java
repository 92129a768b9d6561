package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdMatrixView;

/**
 * This module contains everything needed to extract a rectangular grid tile containing some
 * arbitrary query point from a source grid.
 */
class GridTileExtractor {

  /**
   * Extract a rectangular grid tile containing some arbitrary query point from a source grid.
   * <p/>
   * In general the query point does not coincide with the coordinates of the grid vertices.
   * If not, the extracted tile is chosen such that it contains the query point somewhere inside the
   * tile. The query point is not necessarily at the center of the tile. It makes sure that 
   * the tile falls inside the matrix view cover area.
   * <p/>
   * When one or both of the tile dimensions are even numbers there is an ambiguity in the position
   * of the requested point inside the tile. In those cases we choose a suitable prioritizing rule.
   * <p/>
   * The returned tile is a sub view onto the source grid. When the source grid spans 360 degrees
   * of longitude, column indices wrap around.
   *
   * @param aCoverage The source grid
   * @param aLon      map longitude of query point
   * @param aLat      map latitude of query point
   * @param aTileColumnCount width of requested tile (in grid vertices along x)
   * @param aTileRowCount    height of requested tile (in grid vertices along y)
   * @return a grid view of requested dimensions containing the query point. Null is returned when
   *         the grids coverage area does not (entirely) cover the requested tile area.
   */
  static ILcdMatrixView extractTile(GridMatrixView aCoverage, double aLon, double aLat,
                                            int aTileColumnCount, int aTileRowCount) {

    // grid geometry
    final double lon_delta = aCoverage.getStepX();
    // Grid steps in degrees; all positions below are measured in these units from the origin
    // vertex.
    final double lat_delta = aCoverage.getStepY();

    // query point position relative to (0,0) vertex
    double relLon = aLon - aCoverage.getOriginX();
    double relLat = aLat - aCoverage.getOriginY();

    // Try to get the longitude wrapped within [0, 360] range.
    // A coverage just starting at -180, going up to +180 will make sure we access the same data
    // as a coverage starting at 0, going up to 360
    if (relLon < 0) relLon += 360;

    // A point exactly on the far edge would floor to the last vertex, with no cell beyond it. The
    // 1e-6 nudge keeps it in the last cell. Example: width 10, step 1, relLon 10 becomes 9.999999
    // and floors to 9.
    final ILcdBounds aBounds = aCoverage.getBounds();
    {
      // floating point logic is not exact. Approximate if needed.
      if (approxEquals(relLon, aBounds.getWidth())) {
        relLon -= 1e-6;
      }

      if (approxEquals(relLat, aBounds.getHeight())) {
        relLat -= 1e-6;
      }
    }

    // the coordinate of the query point, relative to the coverage, floored to the nearest vertex
    double lon_floored_in_bounds = floorValue(relLon / lon_delta) * lon_delta;
    // Floor of the vertex index times the step.
    double lat_floored_in_bounds = floorValue(relLat / lat_delta) * lat_delta;

    // now make sure these floored coordinates are exact numbers when they should be
    {
      // Snapping to exact values keeps rounding noise, such as -1e-12, from failing the bounds
      // checks below.
      if (approxEquals(lon_floored_in_bounds, 0)) {
        lon_floored_in_bounds = 0;
      } else if (approxEquals(lon_floored_in_bounds, aBounds.getWidth() - lon_delta)) {
        lon_floored_in_bounds = aBounds.getWidth() - lon_delta;
      }

      if (approxEquals(lat_floored_in_bounds, 0)) {
        lat_floored_in_bounds = 0;
      } else if (approxEquals(lat_floored_in_bounds, aBounds.getHeight() - lat_delta)) {
        lat_floored_in_bounds = aBounds.getHeight() - lat_delta;
      }
    }

    // Find the offset of the lower left vertex of the tile relative to the floored vertex.
    // For even tile dimensions the query point lies in the central cell; for odd dimensions
    // the tile is centered around the vertex nearest to the query point.
    int half_tile_columns, half_tile_rows;
    // For an even count n the floored vertex sits at column (n-2)/2, so the point lies in the
    // central cell. n = 2 gives offset 0.
    if (aTileColumnCount % 2 == 0) {
      half_tile_columns = -(aTileColumnCount - 2) / 2;
    }
    else {
      // Since the tile has an odd dimension we need to determine whether the requested point
      // tends to lie left of center or tends to lie right of center.
      double longitude_within_cell = relLon % lon_delta;
      // For odd counts the nearest vertex is the tile center. n = 3 gives offset -1 in the left
      // half of a cell and 0 in the right half.
      if (2 * longitude_within_cell < lon_delta) {
        // lower/left of center
        half_tile_columns = -(aTileColumnCount - 1) / 2;
      }
      else {
        // higher/right of center
        half_tile_columns = -(aTileColumnCount - 3) / 2;
      }
    }

    if (aTileRowCount % 2 == 0) {
      half_tile_rows = -(aTileRowCount - 2) / 2;
    }
    else {
      // Since the tile has an odd dimension we need to determine whether the requested point
      // tends to lie lower of center or tends to lie higher of center.
      double latitude_within_cell = relLat % lat_delta;
      if (2 * latitude_within_cell < lat_delta) {
        // lower/left of center
        half_tile_rows = -(aTileRowCount - 1) / 2;
      }
      else {
        // higher/right of center
        half_tile_rows = -(aTileRowCount - 3) / 2;
      }
    }

    lon_floored_in_bounds += half_tile_columns * lon_delta;
    lat_floored_in_bounds += half_tile_rows * lat_delta;

        if (lat_floored_in_bounds < 0) {
          // the requested tile crosses the grid's southern edge
          return null;
        }

        if (lat_floored_in_bounds + (aTileRowCount - 1) * lat_delta >= aBounds.getHeight() + 1e-6) {
          // the requested tile crosses the grid's northern edge, but account for small
          // rounding errors
          return null;
        }

        // Grids at least 360 - 1e-6 wide accept tiles past either longitude edge; sourceColumn
        // wraps their column indices.
        if (lon_floored_in_bounds < 0 || lon_floored_in_bounds + (aTileColumnCount - 1) * lon_delta >= aBounds.getWidth() + 1e-6) {
          // Tiles crossing the longitude edges are only allowed for grids that span the whole world
          if (aBounds.getWidth() < 360 - 1e-6) {
            return null;
          }
        }

    // Java's % keeps the sign of a negative index, so a negative start is first moved up by 360 to
    // get a non-negative column offset.
    if (approxEquals(aBounds.getWidth(), 360d)) {
      if (lon_floored_in_bounds < 0) {
        lon_floored_in_bounds+=360;
      }
    }

    // now create a sub view onto the source grid
    return new SubGridMatrixView(aCoverage, (int) roundToLong(lon_floored_in_bounds / lon_delta), aTileColumnCount, (int) roundToLong(lat_floored_in_bounds / lat_delta), aTileRowCount);
  }

  /**
   * Casting truncates toward zero, so non-integral negatives step down by one. Example: -0.5 gives
   * -1, and -2.0 stays -2.
   */
  private static double floorValue(double d) {
    long r = (long) d;
    if (d >= 0.0 || d == (double) r) {
      return (double) r;
    } else {
      return (double) (r - 1);
    }
  }

  /**
   * Rounds half up by flooring value + 0.5. Example: 2.5 gives 3, -2.5 gives -2, and -2.7 gives
   * -3.
   */
  private static long roundToLong(double value) {
    value += 0.5;
    long r = (long) value;
    if (value >= 0.0 || value == (double) r) {
      return r;
    } else {
      return r - 1;
    }
  }

  /** Returns true if aValue1 and aValue2 differ by at most 1e-6 */
  static boolean approxEquals(double aValue1, double aValue2) {
    // True when the values are at most 1e-6 apart, inclusive. NaN on either side gives false.
    return (aValue1 >= aValue2 - 1e-6 && aValue1 <= aValue2 + 1e-6) || (aValue2 >= aValue1 - 1e-6 && aValue2 <= aValue1 + 1e-6);
  }

  /**
   * A view onto a grid matrix view that maps tile-coordinates onto grid-coordinates.
   * If the underlying grid spans the whole world, column indices wrap around.
   */
  private static class SubGridMatrixView implements ILcdMatrixView {

    /** The full grid matrix view from which data is extracted */
    private GridMatrixView grid;
    /** Column count in source grid. */
    private int sourceColumnCount;
    /** Width (in longitude) of source grid. */
    private double sourceWidth;

    /** Offset of sub view relative to source grid */
    private int columnOffset;
    /** width of sub view, in columns */
    private int columnCount;

    /** Offset of sub view relative to source grid */
    private int rowOffset;
    /** height of sub view, in rows */
    private int rowCount;

    /**
     * Constructs a new view that forwards values from the given grid matrix view,
     * at the given offsets. The values are forwarded directly.
     */
    public SubGridMatrixView(GridMatrixView aMatrixView, int aColIndex, int aColCount, int aRowIndex, int aRowCount) {
      this.grid = aMatrixView;
      sourceColumnCount = aMatrixView.getColumnCount();
      // The source width is read once; the wrap decision in sourceColumn depends on it.
      sourceWidth = aMatrixView.getBounds().getWidth();
      columnOffset = aColIndex;
      columnCount = aColCount;
      rowOffset = aRowIndex;
      rowCount = aRowCount;
    }

    @Override
    public double getValue(int aColumnIndex, int aRowIndex) {
      return grid.getValue(sourceColumn(aColumnIndex), sourceRow(aRowIndex));
    }

    @Override
    public double retrieveAssociatedPointX(int aColumnIndex, int aRowIndex) {
      return grid.retrieveAssociatedPointX(sourceColumn(aColumnIndex), sourceRow(aRowIndex));
    }

    @Override
    public double retrieveAssociatedPointY(int aColumnIndex, int aRowIndex) {
      return grid.retrieveAssociatedPointY(sourceColumn(aColumnIndex), sourceRow(aRowIndex));
    }

    @Override
    public int getColumnCount() {
      return columnCount;
    }

    @Override
    public int getRowCount() {
      return rowCount;
    }

    private int sourceColumn(int aColumnIndex) {
      // Only grids that span 360 degrees wrap. Example: 360 columns, offset 359, index 1 maps to
      // column 0. Other grids rely on extractTile having rejected tiles past the edges.
      return approxEquals(sourceWidth, 360d) ? (columnOffset + aColumnIndex) % sourceColumnCount : columnOffset + aColumnIndex;
    }

    private int sourceRow(int aRowIndex) {
      // Rows never wrap.
      return rowOffset + aRowIndex;
    }
  }

}
