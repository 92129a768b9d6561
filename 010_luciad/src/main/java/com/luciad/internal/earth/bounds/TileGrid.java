package com.luciad.internal.earth.bounds;

import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.LonLatRectangle;
import com.luciad.shape.shape2D.ViewGeometry;
import com.luciad.shape.shape2D.ViewRectangle;
import com.luciad.util.TLcdLonLatCoord;

/**
 * A {@link #getBounds() rectangular bounds} in a {@link #getReference() reference} that's tiled in a quadtree data structure. Every level
 * in the quadtree determines how many rows and columns it has by dividing its parent tile in four. {@link #getExtentWidth()} and {@link #getExtentHeight()}
 * define the total area of the grid, and {@link #getOriginX()} and {@link #getOriginY()} determine its position within the given reference.
 */
public class TileGrid {
  private final double originX;
  private final double originY;
  private final ILcdGeoReference reference;
  private final long rootColumns;
  private final long rootRows;
  private final double extentWidth;
  private final double extentHeight;
  private final ILcdBounds bounds;
  private final boolean geodetic;

  /**
   * Creates a new tile grid, using the given arguments.
   *
   * @param aReference    the {@link #getReference() references} assigned to this tile grid
   * @param aOriginX      the lower x coordinate of this tile grid.
   * @param aOriginY      the lower y coordinate of this tile grid.
   * @param aExtentWidth  the total extent of this tile grid along the x axis.
   * @param aExtentHeight the total extent of this tile grid along the y axis.
   * @param aRootRows     the number of rows in this tile grid for the highest level (level 0).
   * @param aRootColumns  the number of columns in this tile grid for the highest level (level 0).
   */
  public TileGrid(ILcdGeoReference aReference, double aOriginX, double aOriginY, double aExtentWidth, double aExtentHeight, long aRootRows, long aRootColumns) {
    // geodetic must be set before the normalizeX call below, since normalizeX reads it.
    reference = aReference;
    geodetic = ReferenceComparator.isGeodetic(aReference);
    originX = normalizeX(aOriginX, true);
    originY = aOriginY;
    extentWidth = aExtentWidth;
    extentHeight = aExtentHeight;
    rootColumns = aRootColumns;
    rootRows = aRootRows;
    // The bounds are placed at the given origin, not at the normalized originX.
    ViewGeometry tempBounds = CoverageLookup.create2DShape(aReference);
    tempBounds.move2D(aOriginX, aOriginY);
    tempBounds.setHeight(aExtentHeight);
    tempBounds.setWidth(aExtentWidth);
    bounds = tempBounds;
  }

  /**
   * Returns the bounds of this tile grid (in its {@link #getReference()}).
   *
   * @return the bounds of this tile grid.
   */
  public ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Returns the lower x coordinate of a column for a given level.
   *
   * @param aLevel  the level of the column to be queried.
   * @param aColumn the index of the column to be queried.
   * @return the lower x coordinate of the given column.
   */
  public double columnStartX(int aLevel, long aColumn) {
    // Only the start index is wrapped. columnEndX instead relies on upper-edge normalization, so
    // the end of the last column of a -180 based, 360 wide grid reads 180 rather than -180.
    return columnX(aLevel, wrapIndex(aLevel, aColumn), true);
  }

  /**
   * Returns the upper x coordinate of a column for a given level.
   *
   * @param aLevel  the level of the column to be queried.
   * @param aColumn the index of the column to be queried.
   * @return the upper x coordinate of the given column.
   */
  public double columnEndX(int aLevel, long aColumn) {
    return columnX(aLevel, aColumn + 1, false);
  }

  @SuppressWarnings("SuspiciousNameCombination")
  private double columnX(int aLevel, long aColumn, boolean aLowerBound) {
    // Each level doubles the column count, e.g. 2 root columns give 8 at level 2. The level must
    // stay small enough for the shift to fit in a long.
    long columnCount = rootColumns << aLevel;
    return normalizeX(originX + aColumn * (extentWidth / columnCount), aLowerBound);
  }

  /**
   * Returns the lower y coordinate of a row for a given level.
   *
   * @param aLevel the level of the row to be queried.
   * @param aRow   the index of the row to be queried.
   * @return the lower y coordinate of the given row.
   */
  public double rowStartY(int aLevel, long aRow) {
    long rowCount = rootRows << aLevel;
    // Rows are never wrapped or normalized, so row indices outside [0, rowsAt(aLevel)) give y
    // values outside the grid.
    return originY + aRow * (extentHeight / rowCount);
  }

  /**
   * Returns the upper y coordinate of a row for a given level.
   *
   * @param aLevel the level of the row to be queried.
   * @param aRow   the index of the row to be queried.
   * @return the upper y coordinate of the given row.
   */
  public double rowEndY(int aLevel, long aRow) {
    return rowStartY(aLevel, aRow + 1);
  }

  /**
   * Returns the lower x coordinate of this tile grid.
   *
   * @return the lower x coordinate of this tile grid.
   */
  public double getOriginX() {
    return originX;
  }

  /**
   * Returns the lower y coordinate of this tile grid.
   *
   * @return the lower y coordinate of this tile grid.
   */
  public double getOriginY() {
    return originY;
  }

  /**
   * Returns the maximum x coordinate of this tile grid (for level 0).
   *
   * @return the maximum x coordinate of this tile grid (for level 0).
   */
  public double getMaxX() {
    // Normalized as an upper edge, so a full-width geodetic grid reports 180 here, not -180.
    return columnX(0, rootColumns, false);
  }

  /**
   * Returns the maximum y coordinate of this tile grid (for level 0).
   *
   * @return the maximum y coordinate of this tile grid (for level 0).
   */
  public double getMaxY() {
    return rowStartY(0, rootRows);
  }

  /**
   * Normalizes the given x value to be a valid x-value.
   * <p>
   * In case of grids using a geodetic {@link GeoReference} local coordinate system
   * (usually specified as "longitude, latitude"), the longitude is normalized, mapping 180 to -180
   * for lower edges and -180 to 180 otherwise.
   *
   * @param v            the x value to normalize.
   * @param aOnLowerEdge whether the normalize value will act as a lower edge when used in a range.
   * @return the normalized x value.
   */
  public double normalizeX(double v, boolean aOnLowerEdge) {
    return geodetic ? wrapLongitude(v, aOnLowerEdge) : v;
  }

  /**
   * The edge flag chooses which end 180 and -180 collapse to. A lower edge at 180 becomes -180,
   * and an upper edge at -180 becomes 180, so a range's min stays below its max.
   */
  private double wrapLongitude(double value, boolean aOnlowerEdge) {
    double v = TLcdLonLatCoord.normalizeLon(value);
    if (aOnlowerEdge) { // [-180..180) condition satisfied
      return v == 180.0 ? -180.0 : v;
    } else { // (-180..180] condition satisfied
      return v == -180.0 ? 180.0 : v;
    }
  }

  /**
   * Returns the {@link GeoReference} of this tile grid.
   *
   * @return the GeoReference of this tile grid.
   */
  public ILcdGeoReference getReference() {
    return reference;
  }

  /**
   * Returns whether the grid is using a geodetic {@link GeoReference} local coordinate system.
   *
   * @return whether the grid is using a geodetic {@link GeoReference} local coordinate system.
   * @see #wrapsAround()
   */
  public boolean isGeodetic() {
    return geodetic;
  }

  /**
   * Returns whether the grid "wraps around" at the 180 -180 longitudes.
   * <p>
   * Grids with a geodetic {@link GeoReference} wrap around if and only if the grid width is 360 (e.g. [-180..180]).
   *
   * @return whether the grid "wraps around" at the 180 -180 longitudes.
   * @see #isGeodetic()
   */
  public boolean wrapsAround() {
    // Exact comparison: a geodetic grid whose width is only close to 360 does not wrap.
    return geodetic && extentWidth == 360.0;
  }

  /**
   * Returns the row index of the given <code>y</code> coordinate at the given <code>level</code>.
   * <p>
   * The returned row index <code>r</code> satisfies <code>{@link #rowStartY(int, long) rowStartY(level, r)} &lt;= y &lt; {@link #rowEndY(int, long) rowEndY(level, r)}</code>.
   *
   * @param aLevel the level to query.
   * @param y      the y coordinate to query.
   * @return the row index of the given <code>y</code> coordinate at the given <code>level</code>.
   */
  public long rowIndex(int aLevel, double y) {
    long rowCount = rootRows << aLevel;
    // The floor is only an estimate that rounding may put one row off, so the computed row and its
    // two neighbours are each checked against their actual start and end. Example: origin -90,
    // height 180, 1 root row, level 1: y = 0 gives floor(90 * 2 / 180) = 1, and row 1 starts at 0.
    long row = (long) Math.floor((y - originY) * rowCount / extentHeight);
    // Half-open test: a y exactly on a shared boundary belongs to the upper row.
    if (inHalfOpenRange(y, rowStartY(aLevel, row), rowEndY(aLevel, row))) {
      return row;
    } else if (inHalfOpenRange(y, rowStartY(aLevel, (row + 1)), rowEndY(aLevel, (row + 1)))) {
      return row + 1;
    } else if (inHalfOpenRange(y, rowStartY(aLevel, (row - 1)), rowEndY(aLevel, (row - 1)))) {
      return row - 1;
    } else {
      throw new IllegalStateException("Cannot determine row for " + y + " for level " + aLevel + " for " + this);
    }
  }

  /**
   * Returns the column index of the given <code>x</code> coordinate at the given <code>level</code>.
   * <p>
   * The returned column index <code>c</code> satisfies <code>{@link #columnStartX(int, long) columnStartX(level, c)} &lt;= x &lt; {@link #columnEndX(int, long) columnEndX(level, c)}</code>.
   *
   * @param aLevel the level to query.
   * @param x      the x coordinate to query.
   * @return the column index of the given <code>x</code> coordinate at the given <code>level</code>.
   */
  public long columnIndex(int aLevel, double x) {
    long columnCount = rootColumns << aLevel;
    // x is normalized as a lower edge, so 180 and -180 land in the same column.
    x = normalizeX(x, true);
    long col = wrapIndex(aLevel, (long) Math.floor((x - originX) * columnCount / extentWidth));
    // inWrappedRange also accepts a column whose normalized end is not above its start, as for a
    // column that crosses the 180 meridian.
    if (inWrappedRange(x, columnStartX(aLevel, col), columnEndX(aLevel, col))) {
      return col;
    } else if (inWrappedRange(x, columnStartX(aLevel, wrapIndex(aLevel, col + 1)), columnEndX(aLevel, wrapIndex(aLevel, col + 1)))) {
      return wrapIndex(aLevel, col + 1);
    } else if (inWrappedRange(x, columnStartX(aLevel, wrapIndex(aLevel, col - 1)), columnEndX(aLevel, wrapIndex(aLevel, col - 1)))) {
      return wrapIndex(aLevel, col - 1);
    } else {
      throw new IllegalStateException("Cannot determine column for " + x + " for level " + aLevel + " for " + this);
    }
  }

  /**
   * Wraps the given <code>column</code> at the given <code>level</code>.
   * <p>
   * For grids with a local geodetic {@link GeoReference}, the column is (if necessary) wrapped around the 180 -180 longitudes.
   *
   * @param aLevel  the level to query.
   * @param aColumn the column to wrap.
   * @return the wrapped column.
   */
  public long wrapIndex(int aLevel, long aColumn) {
    if (geodetic) {
      long columnCount = columnCount(aLevel);
      // The double modulo keeps negative indices in [0, columnCount). Example: columnCount 4 and
      // column -1 give ((-1 % 4) + 4) % 4 = 3.
      aColumn = ((aColumn % columnCount) + columnCount) % columnCount;
    }
    return aColumn;
  }

  /**
   * Returns the number of columns needed to cover 360 degrees at the given level.
   *
   * @param aLevel the level to query.
   * @return the number of columns needed to cover 360 degrees at the given level.
   */
  public long columnCount(long aLevel) {
    long columns = rootColumns << ((int) aLevel);
    // For a geodetic grid that does not wrap, this counts how many tiles of this level's width
    // cover 360 degrees. Example: width 90, 1 root column, level 1 gives 45 degree tiles, so
    // ceil(360 / 45) = 8, while columnsAt(1) is 2.
    return wrapsAround() ? columns : (long) Math.ceil(360.0 / (extentWidth / columns));
  }

  /**
   * Returns the number of columns in this tile grid for the given level.
   *
   * @param aLevel the level to query.
   * @return the number of columns in this tile grid for the given level.
   */
  public long columnsAt(int aLevel) {
    // This is the grid's own column count, which for non-wrapping geodetic grids differs from
    // columnCount(long).
    return rootColumns << aLevel;
  }

  /**
   * Returns the number of rows in this tile grid for the given level.
   *
   * @param aLevel the level to query.
   * @return the number of rows in this tile grid for the given level.
   */
  public long rowsAt(int aLevel) {
    return rootRows << aLevel;
  }

  /**
   * Returns the total extent of this tile grid along the x axis.
   *
   * @return the total extent of this tile grid along the x axis.
   */
  public double getExtentWidth() {
    return extentWidth;
  }

  /**
   * Returns the total extent of this tile grid along the y axis.
   *
   * @return the total extent of this tile grid along the y axis.
   */
  public double getExtentHeight() {
    return extentHeight;
  }

  /**
   * Returns whether this grid intersects or touches the given 2D geometry.
   *
   * @param aX      the x coordinate of the geometry to intersect or touch.
   * @param aY      the y coordinate of the geometry to intersect or touch.
   * @param aWidth  the x extent of the geometry to intersect or touch.
   * @param aHeight the y extent of the geometry to intersect or touch.
   * @return true if this grid intersects or touches the given geometry.
   */
  public boolean interacts2D(double aX, double aY, double aWidth, double aHeight) {
    return bounds.interacts2D(aX, aY, aWidth, aHeight);
  }

  /**
   * Returns the {@link TileEnvelope} of the given {@link Bounds} in this grid's {@link #getReference()}.
   *
   * @param aBounds the region in this grid's {@link #getReference()} to convert.
   * @return the {@link TileEnvelope} of the given <code>region</code> in this grid's {@link #getReference()}.
   * @see #clipEnvelope(double, double, double, double)
   * @see #normalizeX(double, boolean)
   */
  public TileEnvelope boundsToEnvelope(ILcdBounds aBounds) {
    double x = aBounds.getLocation().getX();
    double y = aBounds.getLocation().getY();
    return clipEnvelope(x, y, x + aBounds.getWidth(), y + aBounds.getHeight());
  }

  /**
   * Converts the given envelope into a {@link TileEnvelope}, intersecting the given envelope with the grid's region and clipping outliers.
   *
   * @param aMinX the region's minimum x value, normalized.
   * @param aMinY the region's minimum y value.
   * @param aMaxX the region's maximum x value, normalized.
   * @param aMaxY the region's maximum y value.
   * @return A {@link TileEnvelope} of the given region in this grid's {@link #getReference()}.
   * @see #boundsToEnvelope(Bounds)
   * @see #normalizeX(double, boolean)
   */
  public TileEnvelope clipEnvelope(double aMinX, double aMinY, double aMaxX, double aMaxY) {
    double originX = getOriginX();
    double originY = getOriginY();
    double maxX = getMaxX();
    double maxY = getMaxY();

    double minX = Double.NaN;
    double maxxx = Double.NaN;
    // A wrapping grid spans all longitudes, so x is neither normalized nor clipped.
    if (wrapsAround()) {
      minX = aMinX;
      maxxx = aMaxX;
    } else {
      aMinX = normalizeX(aMinX, true);
      aMaxX = normalizeX(aMaxX, false);
      // minX takes the query's min if it lies inside the grid, else the grid origin if that lies
      // inside the query. Otherwise it stays NaN, which marks no x overlap.
      if (inRange(aMinX, originX, maxX)) {
        minX = aMinX;
      } else if (inRange(originX, aMinX, aMaxX)) {
        minX = originX;
      }
      if (inRange(aMaxX, originX, maxX)) {
        maxxx = aMaxX;
      } else if (inRange(maxX, aMinX, aMaxX)) {
        maxxx = maxX;
      }
    }

    // y is simply clamped to the grid's y range, with no wrapping.
    double minY = originY;
    if (originY < aMinY) {
      minY = aMinY;
    }

    double maxYY = maxY;
    if (maxY > aMaxY) {
      maxYY = aMaxY;
    }

    // When there is no x overlap or the clamped y range is inverted, the result is an all-zero
    // envelope.
    if (maxYY - minY < 0 || Double.isNaN(minX)) {
      minX = 0;
      minY = 0;
      maxxx = 0;
      maxYY = 0;
    }
    return new TileEnvelope(minX, minY, maxxx, maxYY);
  }

  /**
   * Returns whether the given x value falls within the column at the given level.
   *
   * @param aLevel  the level of the column to be queried.
   * @param aColumn the index of the column that's tested for inclusion.
   * @param aX      a {@link #normalizeX(double, boolean) normalized} x value to be tested for inclusion in the column.
   * @return true if the given x value falls within the column at the given level.
   * @see #normalizeX(double, boolean)
   */
  public boolean containsColumn(int aLevel, long aColumn, double aX) {
    // Closed at both ends, unlike columnIndex, so an x on a column boundary belongs to both
    // neighbouring columns here.
    return inRange(aX, columnStartX(aLevel, aColumn), columnEndX(aLevel, aColumn));
  }

  /**
   * Returns whether the given y value falls within the row at the given level.
   *
   * @param aLevel the level of the row to be queried.
   * @param aRow   the index of the row that's tested for inclusion.
   * @param aY     an y value to be tested for inclusion in the row.
   * @return true if the given y value falls within the row at the given level.
   */
  public boolean containsRow(int aLevel, long aRow, double aY) {
    // Closed range: a y on a shared boundary belongs to both rows.
    return inClosedRange(aY, rowStartY(aLevel, aRow), rowEndY(aLevel, aRow));
  }

  private boolean inRange(double v, double min, double max) {
    // A range whose max is not above its min is read as crossing the 180 meridian, e.g. min 170
    // and max -170 accept 175 and -175. With zero-width bounds the range is never read as
    // wrapping.
    if (bounds.getWidth() > 0 && max <= min) { // wrap around
      return v >= min || v <= max;
    } else {
      return min <= v && v <= max;
    }
  }

  private static boolean inClosedRange(double v, double min, double max) {
    return v >= min && v <= max;
  }

  private static boolean inHalfOpenRange(double v, double min, double max) {
    // A zero-height range contains only its own value, since the half-open test below would reject
    // everything.
    if (min == max) {
      return v == min;
    }
    return v >= min && v < max;
  }

  private static boolean inWrappedRange(double v, double min, double max) {
    // Half-open on max like inHalfOpenRange, but with the same wrap rule as inRange.
    if (max <= min) { // wrap around
      return v >= min || v < max;
    } else {
      return v >= min && v < max;
    }
  }

  /**
   * Returns the tile width at the given level.
   *
   * @param aLevel A level
   * @return The width of the tiles at this level
   */
  public double tileWidthAt(int aLevel) {
    return extentWidth / (rootColumns << aLevel);
  }

  /**
   * Returns the tile height at the given level.
   *
   * @param aLevel A level
   * @return The height of the tiles at this level
   */
  public double tileHeightAt(int aLevel) {
    return extentHeight / (rootRows << aLevel);
  }

  /**
   * Returns the bounds of a tile in the local {@link GeoReference coordinate system} of this tile pyramid.
   *
   * @param aTile a tile within this tile pyramid
   * @return the bounds for the given tile.
   * @throws NullPointerException     when <code>aTile</code> is null
   */
  public ILcdBounds tileBounds(TileKey aTile) {
    // The start column is normalized, but the width is the plain tile width, so a geodetic tile's
    // max x may exceed 180.
    ViewGeometry geometry = (isGeodetic() ? new LonLatRectangle() : new ViewRectangle());
    geometry.move2D(columnStartX(aTile.getLevel(), aTile.getColumn()), rowStartY(aTile.getLevel(), aTile.getRow()));
    geometry.setWidth(tileWidthAt(aTile.getLevel()));
    geometry.setHeight(tileHeightAt(aTile.getLevel()));
    return geometry;
  }

  /**
   * Returns the tile containing the point at the given coordinate at the given level.
   * <p>
   * If the point is located on the border of two or four tiles, the tile for which the x coordinate is
   * the lower bound of its {@link TileEnvelope} is returned. If there are multiple such tiles, the one
   * for which the y coordinate is the lower bound of its {@link TileEnvelope} is returned.
   *
   * @param aLevel the level of the tile to be queried.
   * @param x      an x coordinate.
   * @param y      a y coordinate.
   * @return key of the tile containing the point at the given coordinate at the given level,
   * or null when the given point is not within the bounds of this grid.
   * @see #computeTileAt(int, double, double)
   * @see #interacts2D(double, double, double, double)
   */
  public TileKey getTileAt(int aLevel, double x, double y) {
    // A zero-size interacts2D test also counts touching, so points on the grid's edge are
    // accepted.
    if (!interacts2D(x, y, 0, 0)) {
      return null;
    }

    return computeTileAt(aLevel, x, y);
  }

  /**
   * Always returns a tile at the given level, for the given coordinate.
   * <p>
   * Contrary to {@link #getTileAt(int, double, double)} no check is performed
   * to see whether the given coordinate falls within the bounds of this tile pyramid.
   * If this method is used, and the given coordinate is not within the bounds of this
   * pyramid, then the returned tile need not lie within this pyramid.
   *
   * @param aLevel the level of the tile to be queried.
   * @param x      an x coordinate.
   * @param y      a y coordinate.
   * @return key of the tile containing the point at the given coordinate at the given level.
   * @see #getTileAt(int, double, double)
   */
  public TileKey computeTileAt(int aLevel, double x, double y) {
    long row = rowIndex(aLevel, y);
    long col = columnIndex(aLevel, x);

    // special cases for when the point falls directly on the maxX or maxY of the world bounds.
    double normalizedX = normalizeX(x, false);
    // A point exactly on the max x or max y edge falls into the index past the last one under the
    // half-open rule, so it is moved back into the last column or row. Example: y from -90 to 90
    // with 1 root row at level 0: y = 90 gives row 1 == rowsAt(0), which becomes row 0.
    if (col == columnsAt(aLevel) && normalizedX == getMaxX()) {
      col--;
    }
    if (row == rowsAt(aLevel) && y == getMaxY()) {
      row--;
    }
    return new TileKey(aLevel, col, row);
  }

  /**
   * Returns all tiles at the given level that lie within the given tile.
   *
   * @param aLevel the level of the child tiles.
   * @param aTile  the tile for which child tiles are requested.
   * @return the child tiles of the given tile.
   */
  public TileRange childTiles(int aLevel, TileKey aTile) {
    // Example: the tile at level 1, column 3, row 2 has, at level 3, columns 12 to 15 and rows 8
    // to 11.
    int deltaLevel = aLevel - aTile.getLevel();
    if (deltaLevel < 0) {
      throw new IllegalArgumentException("Level must be larger than tile's level: " + aTile);
    }
    long minColumn = aTile.getColumn() << deltaLevel;
    long minRow = aTile.getRow() << deltaLevel;
    long maxColumn = ((aTile.getColumn() + 1) << deltaLevel) - 1;
    long maxRow = ((aTile.getRow() + 1) << deltaLevel) - 1;

    // The max key is inclusive, and TileRange turns it into an exclusive bound.
    return new TileRange(new TileKey(aLevel, minColumn, minRow), new TileKey(aLevel, maxColumn, maxRow), columnsAt(aLevel));
  }

  /**
   * Return the {@link TileRange} of tiles at the given level that interact with the given {@link Bounds}.
   * An empty range is returned when the bounds are null or do not interact with this grid.
   *
   * @param aLevel  The level
   * @param aBounds A geometry.
   * @return the tiles.
   */
  public TileRange getTilesIntersecting(int aLevel, ILcdBounds aBounds) {
    boolean wraps = wrapsAround();
    double originX = getOriginX();
    double originY = getOriginY();
    double extentwidth = getExtentWidth();
    double extentheight = getExtentHeight();

    // Null bounds or bounds outside the grid give the empty range rather than null.
    if (aBounds == null || !aBounds.interacts2D(originX, originY, extentwidth, extentheight)) {
      return new TileRange();
    } else {
      TileEnvelope envelope = boundsToEnvelope(aBounds);
      TileKey min = getTileAt(aLevel, envelope.getMinX(), envelope.getMinY());
      TileKey max = getTileAt(aLevel, envelope.getMaxX(), envelope.getMaxY());
      // Used as the wrap modulus for the range, so a max column below the min column means the
      // range crosses the last column.
      long columnsAtLevel = columnsAt(aLevel);
      //handle the case where the bounds needs to contain all columns, that is
      //spans 360 degrees, or 1 wraparound in columns
      if (wraps && min.getColumn() == max.getColumn() && envelope.getMaxX() - envelope.getMinX() >= extentwidth / columnsAtLevel) {
        //let the range end at the column just before the min column, wrapping around
        long newMinColumn = (min.getColumn() + columnsAtLevel - 1) % columnsAtLevel;
        // Example: with 4 columns and min and max both in column 2, the new max is column 1, so
        // the range covers columns 2, 3, 0 and 1.
        max = new TileKey(max.getLevel(), newMinColumn, max.getRow());
      }

      return new TileRange(min, max, columnsAtLevel);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    TileGrid grid = (TileGrid) obj;

    // Doubles are compared with !=, so -0.0 equals 0.0 and a NaN field never equals anything.
    // geodetic is not compared, because it follows from the reference.
    if (grid.originX != originX) return false;
    if (grid.originY != originY) return false;
    if (grid.extentWidth != extentWidth) return false;
    if (grid.extentHeight != extentHeight) return false;
    if (rootRows != grid.rootRows) return false;
    if (rootColumns != grid.rootColumns) return false;
    return reference.equals(grid.reference);
  }

  @Override
  public int hashCode() {
    long temp;
    // Both 0.0 and -0.0 hash to 0, which keeps hashCode consistent with the == comparisons in
    // equals.
    temp = originX != +0.0d ? Double.doubleToLongBits(originX) : 0L;
    int result = (int) (temp ^ (temp >>> 32));
    temp = originY != +0.0d ? Double.doubleToLongBits(originY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = extentWidth != +0.0d ? Double.doubleToLongBits(extentWidth) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = extentHeight != +0.0d ? Double.doubleToLongBits(extentHeight) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (int) (rootColumns ^ (rootColumns >>> 32));
    result = 31 * result + (int) (rootRows ^ (rootRows >>> 32));
    result = 31 * result + reference.hashCode();
    return result;
  }
}
