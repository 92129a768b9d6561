package com.luciad.internal.earth.util;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdLonLatCoord;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A tile grid represents a set of tiles which cover a certain bounds.
 *
 * Rows are numbered from bottom to top, columns are numbered from left to right.
 */
public class TLinTileGrid {

  /**
   * In a geodetic grid this holds the origin after wrapping as a start value, so an origin given
   * as 180 is stored as -180. equals and hashCode compare this stored value.
   */
  private final double originX;
  private final double originY;

  private final ILcdGeoReference fGeoReference;
  private final long level0ColumnCount;
  private final long level0RowCount;
  private final double fWidth;
  private final double fHeight;
  private final ILcdBounds fBounds;
  private final boolean geodetic;

  /**
   * Creates a tile grid in the given geo reference from the given origin (in 2D), with the given width and height.
   * @param aGeoReference the geo reference of the tile grid
   * @param aX0 the x-origin of the grid in the given geo reference, i.e., the left-bottom point
   * @param aY0 the y-origin of the grid
   * @param aWidth the width of the grid
   * @param aHeight the height of the grid
   *
   * @param aLevel0RowCount the number of rows of tiles at level 0
   * @param aLevel0ColumnCount the number of columns of tiles at level 0
   */
  public TLinTileGrid(ILcdGeoReference aGeoReference,
                      double aX0, double aY0,
                      double aWidth, double aHeight,
                      long aLevel0RowCount,
                      long aLevel0ColumnCount) {

    fGeoReference = aGeoReference;
    geodetic = TLinReferenceUtil.isGeodeticReference(aGeoReference);

    originX = normalizeX(aX0, true);
    originY = aY0;
    fWidth = aWidth;
    fHeight = aHeight;

    level0ColumnCount = aLevel0ColumnCount;
    level0RowCount = aLevel0RowCount;

    // The bounds are built from the origin as given, not the wrapped originX.
    ILcd2DEditableBounds bounds = TLinEarthTileSetUtil.create2DBounds(aGeoReference);
    bounds.move2D(aX0, aY0);
    bounds.setHeight(aHeight);
    bounds.setWidth(aWidth);
    fBounds = bounds;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Returns the start x of the tile column with the given index at the given level.
   * <p/>
   * The end x of the tile column equals the start x of the tile column with the next index at the same tile level.
   *
   * @param aLevel the level a the tile
   * @param aColumn the index of the tile column
   * @return the start x of the tile column
   */
  public double getStartX(int aLevel, long aColumn) {
    // Only the start column is wrapped into range. getEndX keeps the raw index + 1 so that the end
    // of the last column can read 180 instead of wrapping to -180.
    return columnX(aLevel, normalizeColumn(aLevel, aColumn), true);
  }

  /**
   * Returns the end x of the tile column with the given index at the given level.
   * <p/>
   * The end x of the tile column equals the start x of the tile column with the next index at the same tile level.
   *
   * @param aLevel the level a the tile
   * @param aColumn the index of the tile column
   * @return the end x of the tile column
   */
  public double getEndX(int aLevel, long aColumn) {
    return columnX(aLevel, aColumn + 1, false);
  }

  private double columnX(int aLevel, long aColumn, boolean aStart) {
    // The column count doubles with each level. With 2 columns at level 0 and a width of 360,
    // level 3 has 16 columns of 22.5 each.
    long columnCount = level0ColumnCount << aLevel;
    return normalizeX(originX + aColumn * (fWidth / columnCount), aStart);
  }

  /**
   * Returns the start y of the tile row with the given index at the given level.
   * <p/>
   * The end y of the tile row equals the start y of the tile row with the next index at the same tile level.
   *
   * @param aLevel the level a the tile
   * @param aRow the index of the tile row
   * @return the start y of the tile row
   */
  public double getStartY(int aLevel, long aRow) {
    // Rows never wrap. An index past the row count gives a y beyond the grid.
    long rowCount = (level0RowCount << aLevel);
    return originY + (aRow * (fHeight / rowCount));
  }

  /**
   * Returns the end y of the tile row with the given index at the given level.
   * <p/>
   * The end y of the tile row equals the start y of the tile row with the next index at the same tile level.
   *
   * @param aLevel the level a the tile
   * @param aRow the index of the tile row
   * @return the end y of the tile row
   */
  public double getEndY(int aLevel, long aRow) {
    return getStartY(aLevel, aRow + 1);
  }

  /**
   * Returns the first x of the grid.
   */
  public double getGridStartX() {
    return originX;
  }

  /**
   * Returns the first y of the grid.
   */
  public double getGridStartY() {
    return originY;
  }

  /**
   * Returns the last x of the grid.
   */
  public double getGridEndX() {
    // This is computed as an end value, so a geodetic grid from -180 with a width of 360 ends at
    // 180, not at -180.
    return columnX(0, level0ColumnCount, false);
  }

  /**
   * Returns the last y of the grid.
   */
  public double getGridEndY() {
    return getStartY(0, level0RowCount);
  }

  public double normalizeX(double aX, boolean aStart) {
    return geodetic ? wrapLongitude(aX, aStart) : aX;
  }

  private double wrapLongitude(double aX, boolean aStart) {
    // A value on the seam is read as -180 when it is a start and as 180 when it is an end. A start
    // therefore never sits on the east edge, and an end never sits on the west edge.
    double normalizeLon = TLcdLonLatCoord.normalizeLon(aX);
    if (aStart) {
      normalizeLon = normalizeLon == 180 ? -180 : normalizeLon;
    } else {
      normalizeLon = normalizeLon == -180 ? 180 : normalizeLon;
    }
    return normalizeLon;
  }

  /**
   * Returns the geo reference of the tile grid.
   */
  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  /**
   * Returns whether the grid is defined in geodetic coordinates (i.e. longitude-latitude). If that is the case, horizontal wraparounds can occur.
   */
  public boolean isGeodetic() {
    return geodetic;
  }

  /**
   * Whether west-most tile, and the east-most tile are neighbours.
   */
  public boolean isClosedHorizontally() {
    // Only an exactly 360-wide geodetic grid closes. Any other width leaves a gap at the seam.
    return geodetic && fWidth == 360;
  }

  /**
   * Returns the tile row index from bottom to top for the given y at the given level.
   */
  public long getRow(int aLevel, double aY) {
    long tileRowsAtLevel = level0RowCount << aLevel;
    // Floating-point rounding can put this estimate one row off. The code checks the estimated
    // row, then the row above it, then the row below it, using half-open rows. If none of them
    // matches, it throws.
    long row = (long) Math.floor((aY - originY) * tileRowsAtLevel / fHeight);
    if (inRowRange(aY, getStartY(aLevel, row), getEndY(aLevel, row))) {
      return row;
    }
    if (inRowRange(aY, getStartY(aLevel, row + 1), getEndY(aLevel, row + 1))) {
      return row + 1;
    }
    if (inRowRange(aY, getStartY(aLevel, row - 1), getEndY(aLevel, row - 1))) {
      return row - 1;
    }
    throw new IllegalStateException("Cannot determine row for " + aY + " for level " + aLevel + " for " + this);
  }

  /**
   * Returns the tile column index from left to right for the given x at the given level.
   */
  public long getColumn(int aLevel, double aX) {
    long tileColumnsAtLevel = level0ColumnCount << aLevel;
    // The x is wrapped as a start so that 180 falls in the westmost column, because column ranges
    // are half-open.
    aX = normalizeX(aX, true);
    long column = (long) Math.floor((aX - originX) * tileColumnsAtLevel / fWidth);
    column = normalizeColumn(aLevel, column);
    if (inWrappableHalfOpenRange(aX, getStartX(aLevel, column), getEndX(aLevel, column))) {
      return column;
    }
    long nextColumn = normalizeColumn(aLevel, column + 1);
    if (inWrappableHalfOpenRange(aX, getStartX(aLevel, nextColumn), getEndX(aLevel, nextColumn))) {
      return nextColumn;
    }
    long previousColumn = normalizeColumn(aLevel, column - 1);
    if (inWrappableHalfOpenRange(aX, getStartX(aLevel, previousColumn), getEndX(aLevel, previousColumn))) {
      return previousColumn;
    }
    throw new IllegalStateException("Cannot determine column for " + aX + " for level " + aLevel + " for " + this);
  }

  public long normalizeColumn(int aLevel, long aColumn) {
    if (geodetic) {
      long closedTileColumnsAtLevel = this.getClosedColumnCount(aLevel);
      // Java's % keeps the sign of the dividend, so the count is added before the second %. For
      // example, -1 with 8 columns gives 7.
      aColumn = ((aColumn % closedTileColumnsAtLevel) + closedTileColumnsAtLevel) % closedTileColumnsAtLevel;
    }
    return aColumn;
  }

  /**
   * Returns the number of columns required to go horizontally around the grid, at the given level.
   */
  public long getClosedColumnCount(long aLevel) {
    long columnsAtLevel = level0ColumnCount << aLevel;
    if (this.isClosedHorizontally()) {
      return columnsAtLevel;
    } else {
      // A partial geodetic grid uses as many tiles of this width as fit around the globe, rounded
      // up. A 100-wide grid with 3 columns at level 0 has tiles about 33.3 wide, which gives 11.
      double tileWidthAtLevel = fWidth / columnsAtLevel;
      return (long) Math.ceil(360d / tileWidthAtLevel);
    }
  }

  /**
   * Returns the number of tile columns at the given tile level.
   */
  public long getColumnCount(int aLevel) {
    return level0ColumnCount << aLevel;
  }

  /**
   * Returns the number of tile rows at the given tile level.
   */
  public long getRowCount(int aLevel) {
    return level0RowCount << aLevel;
  }

  public double getGridWidth() {
    return fWidth;
  }

  public double getGridHeight() {
    return fHeight;
  }

  public boolean interacts2D(double aX, double aY, double aW, double aH) {
    return fBounds.interacts2D(aX, aY, aW, aH);
  }

  /**
   * Returns the intersection of the given bounds with this grid's bounds.
   *
   * @param aBounds the given bounds
   */
  public Bounds intersect(ILcdBounds aBounds) {
    double x0 = aBounds.getLocation().getX();
    double y0 = aBounds.getLocation().getY();
    // The far corner is location plus size, so the result is not wrapped even if it passes 180.
    return intersect(x0, y0, x0 + aBounds.getWidth(), y0 + aBounds.getHeight());
  }

  /**
   * Returns the intersection of the given rectangle with this grid's bounds.
   * <p>If there is no intersection, empty bounds at the origin are returned.</p>
   *
   * @param aX0 the first x
   * @param aY0 the first y
   * @param aX1 the second x
   * @param aY1 the second y
   */
  public Bounds intersect(double aX0, double aY0, double aX1, double aY1) {
    double x0 = getGridStartX();
    double y0 = getGridStartY();
    double x1 = getGridEndX();
    double y1 = getGridEndY();

    double intersectionX0 = Double.NaN;
    double intersectionX1 = Double.NaN;

    // A closed grid covers every longitude, so the x range is passed through without clipping.
    if (isClosedHorizontally()) {
      intersectionX0 = aX0;
      intersectionX1 = aX1;
    } else {
      aX0 = normalizeX(aX0, true);
      aX1 = normalizeX(aX1, false);

      // Each x edge is the input edge if it lies inside the grid, or the grid edge if it lies
      // inside the input. If neither holds, the edge stays NaN.
      if (inWrappableRange(aX0, x0, x1)) {
        intersectionX0 = aX0;
      } else if (inWrappableRange(x0, aX0, aX1)) {
        intersectionX0 = x0;
      }

      if (inWrappableRange(aX1, x0, x1)) {
        intersectionX1 = aX1;
      } else if (inWrappableRange(x1, aX0, aX1)) {
        intersectionX1 = x1;
      }
    }

    double intersectionY0 = y0;
    if (y0 < aY0) {
      intersectionY0 = aY0;
    }
    double intersectionY1 = y1;
    if (y1 > aY1) {
      intersectionY1 = aY1;
    }

    double height = intersectionY1 - intersectionY0;
    // A height of zero is kept, so a range that only touches the grid yields flat bounds. With no
    // overlap, the result lies at (0,0), not at the grid origin.
    if (height < 0 || Double.isNaN(intersectionX0)) {
      return new Bounds(0, 0, 0, 0);
    }
    return new Bounds(intersectionX0, intersectionY0, intersectionX1, intersectionY1);
  }

  public boolean columnContains(int aLevel, long aColumn, double aX) {
    return inWrappableRange(aX, getStartX(aLevel, aColumn), getEndX(aLevel, aColumn));
  }

  public boolean rowContains(int aLevel, long aRow, double aY) {
    return inClosedRange(aY, getStartY(aLevel, aRow), getEndY(aLevel, aRow));
  }

  private boolean inWrappableRange(double aX, double aLeft, double aRight) {
    // When right <= left, the range is taken to cross the seam. If the two are equal, every x
    // matches.
    boolean wrapping = fBounds.getWidth() > 0d && aRight <= aLeft;
    return wrapping ?
           aX >= aLeft || aX <= aRight :
           aLeft <= aX && aX <= aRight;
  }

  private static boolean inClosedRange(double aY, double aBottom, double aTop) {
    return aY >= aBottom && aY <= aTop;
  }

  private static boolean inRowRange(double aY, double aBottom, double aTopExclusive) {
    // A zero-height row holds only its own y. Otherwise the half-open test would match nothing.
    if (aBottom == aTopExclusive) {
      return aY == aBottom;
    }
    return aY >= aBottom && aY < aTopExclusive;
  }

  private static boolean inWrappableHalfOpenRange(double aX, double aLeft, double aRightExclusive) {
    // If both ends are equal, the range counts as wrapping and every x matches.
    boolean wrapping = aRightExclusive <= aLeft;
    return wrapping ?
           aX >= aLeft || aX < aRightExclusive :
           aX >= aLeft && aX < aRightExclusive;
  }

  public double getTileWidth(int aLevel) {
    return fWidth / (level0ColumnCount << aLevel);
  }

  public double getTileHeight(int aLevel) {
    return fHeight / (level0RowCount << aLevel);
  }

  /**
   * Returns the bounds of the given tile coordinate.
   * @param aTileCoordinate the tile coordinate
   * @return the bounds of the tile.
   */
  public ILcdBounds getTileBounds(TLinTileCoordinate aTileCoordinate) {
    ILcd2DEditableBounds bounds = isGeodetic() ? new TLcdLonLatBounds() : new TLcdXYBounds();
    // The start x is wrapped, but the width is not. A tile's bounds can therefore reach past 180.
    double minX = getStartX(aTileCoordinate.getLevel(), aTileCoordinate.getColumn());
    double minY = getStartY(aTileCoordinate.getLevel(), aTileCoordinate.getRow());
    bounds.move2D(minX, minY);
    bounds.setWidth(getTileWidth(aTileCoordinate.getLevel()));
    bounds.setHeight(getTileHeight(aTileCoordinate.getLevel()));
    return bounds;
  }

  /**
   * Returns the tile in this tile grid which contains the given point.
   *
   * @param aLevel the tile level
   * @param aX the x of a point
   * @param aY the y of a point
   */
  public TLinTileCoordinate getOwningTile(int aLevel, double aX, double aY) {
    // This zero-size test checks the point against the grid bounds. A point outside them gives
    // null.
    if (!interacts2D(aX, aY, 0, 0)) {
      return null;
    }
    return getVirtuallyOwningTile(aLevel, aX, aY);
  }

  /**
   * <p>Returns the tile in this tile grid which <strong>would</strong> contain the given point.
   * This method can return a managed tile, but also cases when the given point lies outside the tile grid. In that case, a coordinate outside the
   * grid will still be calculated using the tile level.</p>
   * <p>For instance, in a longitude-latitude grid and a tile level of 3, the coordinate not part of the grid because 'latitude > 90' is calculated.</p>
   *
   * @param aLevel the tile level
   * @param aX the x of a point
   * @param aY the y of a point
   */
  public TLinTileCoordinate getVirtuallyOwningTile(int aLevel, double aX, double aY) {
    // Rows and columns are half-open. A point exactly on the top or right edge of the grid yields
    // the count itself, one past the last index.
    long row = getRow(aLevel, aY);
    long column = getColumn(aLevel, aX);

    double normalizedX = normalizeX(aX, false);

    // A point on the grid's end edge belongs to the last tile
    if (column == this.getColumnCount(aLevel) && normalizedX == getGridEndX()) {
      column -= 1;
    }

    if (row == this.getRowCount(aLevel) && aY == getGridEndY()) {
      row -= 1;
    }

    return new TLinTileCoordinate(aLevel, column, row);
  }

  /**
   * Returns the range of all the child tiles at the given level which are descendants of the given parent tile.
   *
   * @param aLevel the level at which to calculate the child tiles. Must not be smaller than the tile level of the parent tile.
   * @param aTile the parent tile
   */
  public TileCoordinateRange getChildTiles(int aLevel, TLinTileCoordinate aTile) {
    int levelDelta = aLevel - aTile.getLevel();
    // An equal level is allowed and yields a range holding just this tile.
    if (levelDelta < 0) {
      throw new IllegalArgumentException("Level must be larger than tile's level: " + aTile);
    }

    // Each level down doubles both indices. Tile (column 3, row 1) at level 2 has children at
    // level 4 in columns 12 to 15 and rows 4 to 7.
    long bottomLeftRow = aTile.getRow() << levelDelta;
    long bottomLeftCol = aTile.getColumn() << levelDelta;
    long topRightRow = ((aTile.getRow() + 1) << levelDelta) - 1;
    long topRightCol = ((aTile.getColumn() + 1) << levelDelta) - 1;

    return new TileCoordinateRange(
        new TLinTileCoordinate(aLevel, bottomLeftCol, bottomLeftRow),
        new TLinTileCoordinate(aLevel, topRightCol, topRightRow),
        this.getColumnCount(aLevel)
    );
  }

  /**
   * Returns a range with all tile coordinates at the given level overlapping with the given bounds.
   *
   * @param aLevel the level of the resulting tile coordinate range
   * @param aBounds the bounds to find the overlapping tiles for
   */
  public TileCoordinateRange getOverlappingTiles(int aLevel, ILcdBounds aBounds) {
    final boolean coverageBoundsHorizontallyClosed = isClosedHorizontally();
    final double gridX0 = getGridStartX();
    final double gridY0 = getGridStartY();
    final double gridW = getGridWidth();
    final double gridH = getGridHeight();

    // A null or non-overlapping bounds yields the empty range.
    if (aBounds != null && aBounds.interacts2D(gridX0, gridY0, gridW, gridH)) {
      Bounds intersection = intersect(aBounds);
      TLinTileCoordinate bottomLeft =
          getOwningTile(aLevel, intersection.getLeftX(), intersection.getLowerY());
      TLinTileCoordinate topRight =
          getOwningTile(aLevel, intersection.getRightX(), intersection.getUpperY());

      // In a closed grid, an intersection at least one tile wide that starts and ends in the same column
      // wraps around the whole grid: let it end at the column before the start column.
      long tileColumnsAtLevel = getColumnCount(aLevel);
      double tileWidthAtLevel = gridW / tileColumnsAtLevel;
      if (coverageBoundsHorizontallyClosed) {
        if (bottomLeft.getColumn() == topRight.getColumn() &&
            intersection.getRightX() - intersection.getLeftX() >= tileWidthAtLevel) {
          // If the start column is 0 and there are 8 columns, the end column becomes 7. The range
          // then ends just before its start, which makes it cover all 8 columns.
          long column = (bottomLeft.getColumn() + tileColumnsAtLevel - 1) % tileColumnsAtLevel;
          topRight = new TLinTileCoordinate(topRight.getLevel(), column, topRight.getRow());
        }
      }
      return new TileCoordinateRange(bottomLeft, topRight, tileColumnsAtLevel);
    }
    return new TileCoordinateRange();
  }


  @Override

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || this.getClass() != o.getClass()) {
      return false;
    }

    TLinTileGrid tileGrid = (TLinTileGrid) o;

    // The geodetic flag is not compared; it comes from the geo reference, which is.
    if (tileGrid.originX != originX) {
      return false;
    }
    if (tileGrid.originY != originY) {
      return false;
    }
    if (tileGrid.fWidth != fWidth) {
      return false;
    }
    if (tileGrid.fHeight != fHeight) {
      return false;
    }
    if (this.level0RowCount != tileGrid.level0RowCount) {
      return false;
    }
    if (this.level0ColumnCount != tileGrid.level0ColumnCount) {
      return false;
    }
    if (!this.fGeoReference.equals(tileGrid.fGeoReference)) {
      return false;
    }

    return true;
  }

  @Override

  public int hashCode() {
    long temp;
    // The != test maps both 0.0 and -0.0 to 0. equals treats them as equal, so their hashes must
    // match too.
    temp = originX != 0.0d ? Double.doubleToLongBits(originX) : 0L;
    int result = (int) (temp ^ (temp >>> 32));
    temp = originY != 0.0d ? Double.doubleToLongBits(originY) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = fWidth != 0.0d ? Double.doubleToLongBits(fWidth) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = fHeight != 0.0d ? Double.doubleToLongBits(fHeight) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (int) (level0ColumnCount ^ (level0ColumnCount >>> 32));
    result = 31 * result + (int) (level0RowCount ^ (level0RowCount >>> 32));
    result = 31 * result + fGeoReference.hashCode();
    return result;
  }

  /**
   * The corners are stored as given. Nothing puts left before right or lower before upper.
   */
  public static class Bounds {
    private final double fLeftX;
    private final double lowerY;
    private final double rightX;
    private final double fUpperY;

    public Bounds(final double aLeftX, final double aLowerY, final double aRightX, final double aUpperY) {
      fLeftX = aLeftX;
      lowerY = aLowerY;
      rightX = aRightX;
      fUpperY = aUpperY;
    }

    public double getLeftX() {
      return fLeftX;
    }

    public double getRightX() {
      return rightX;
    }

    public double getLowerY() {
      return lowerY;
    }

    public double getUpperY() {
      return fUpperY;
    }

    @Override
    public String toString() {
      return "[(" + fLeftX + "," + lowerY + "), (" + rightX + "," + fUpperY + ")]";
    }
  }

  /**
   * Rows run from startRow inclusive to endRow exclusive, and columns likewise. If startColumn >=
   * endColumn, the columns wrap: from startColumn up to maxColumns - 1, then from 0 up to
   * endColumn - 1. Equal values mean every column.
   */
  public static class TileCoordinateRange extends AbstractSet<TLinTileCoordinate> {

    private final int level;
    private final long startRow;
    private final long endRow;
    private final long startColumn;
    private final long endColumn;
    private final long maxColumns;


    public TileCoordinateRange() {
      // A level of -1 marks the empty range. Because endRow is below startRow, its iterator has
      // nothing to return.
      level = -1;
      startRow = -1;
      endRow = -2;
      startColumn = -1;
      endColumn = -1;
      maxColumns = 100;
    }

    public TileCoordinateRange(TLinTileCoordinate aBottomLeft, TLinTileCoordinate aTopRight, long aMaxColumns) {
      level = aBottomLeft.getLevel();
      startRow = aBottomLeft.getRow();
      endRow = aTopRight.getRow() + 1;
      startColumn = aBottomLeft.getColumn();
      endColumn = aTopRight.getColumn() + 1;
      maxColumns = aMaxColumns;
    }

    public TileCoordinateRange(int aLevel, long aStartRow, long aEndRow, long aStartColumn, long aEndColumn, long aMaxColumns) {
      level = aLevel;
      startRow = aStartRow;
      endRow = aEndRow;
      startColumn = aStartColumn;
      endColumn = aEndColumn;
      maxColumns = aMaxColumns;
    }


    public int getLevel() {
      return level;
    }

    public int size() {
      if (level == -1) {
        return 0;
      }
      long rowCount = endRow - startRow;
      long colCount;
      if (isWrapAround()) {
        // For example, a start of 6, an end of 2 and 8 columns give 8 - 6 + 2 = 4 columns: 6, 7, 0
        // and 1.
        colCount = maxColumns - startColumn + endColumn;
      } else {
        colCount = endColumn - startColumn;
      }
      // The count is capped because a Set's size is an int.
      return (int) Math.min(Integer.MAX_VALUE, rowCount * colCount);
    }

    public boolean contains(Object aObject) {
      if (aObject instanceof TLinTileCoordinate) {
        return containsTile((TLinTileCoordinate) aObject);
      }
      return false;
    }

    public boolean containsTile(TLinTileCoordinate aCoordinates) {
      if (level == -1) {
        return false;
      }
      if (aCoordinates.getLevel() != level) {
        return false;
      }
      if (!isInRange(aCoordinates.getRow(), startRow, endRow)) {
        return false;
      }
      if (isWrapAround()) {
        if (!isInRange(aCoordinates.getColumn(), startColumn, maxColumns) && !isInRange(aCoordinates.getColumn(), 0, endColumn)) {
          return false;
        }
      } else {
        if (!isInRange(aCoordinates.getColumn(), startColumn, endColumn)) {
          return false;
        }
      }
      return true;
    }

    public boolean containsTileOrAncestor(TLinTileCoordinate aCoordinates) {
      if (level == -1) {
        return false;
      }
      // Only tiles at this level or finer are matched. Coarser tiles are rejected.
      if (aCoordinates.getLevel() < level) {
        return false;
      }

      int delta = aCoordinates.getLevel() - level;
      // Each level up halves the index. Row 13, two levels finer, maps to row 3.
      long thisLevelRow = aCoordinates.getRow() >>> delta;
      long thisLevelColumn = aCoordinates.getColumn() >>> delta;

      if (!isInRange(thisLevelRow, startRow, endRow)) {
        return false;
      }
      if (isWrapAround()) {
        if (!isInRange(thisLevelColumn, startColumn, maxColumns) && !isInRange(thisLevelColumn, 0, endColumn)) {
          return false;
        }
      } else {
        if (!isInRange(thisLevelColumn, startColumn, endColumn)) {
          return false;
        }
      }
      return true;
    }

    private boolean isWrapAround() {
      return startColumn >= endColumn;
    }

    private static boolean isInRange(long aLong, long aStart, long aEnd) {
      return aLong >= aStart && aLong < aEnd;
    }

    public Iterator<TLinTileCoordinate> iterator() {
      return new Iterator<TLinTileCoordinate>() {
        private long currentRow = startRow;
        private long currentColumn = startColumn;

        public boolean hasNext() {
          return currentRow < endRow;
        }

        public TLinTileCoordinate nextTile() {
          if (!hasNext()) {
            throw new NoSuchElementException();
          }

          TLinTileCoordinate current = new TLinTileCoordinate(level, currentColumn, currentRow);

          currentColumn++;

          // Past the last column, the index wraps to 0, unless maxColumns is itself the exclusive
          // end.
          if (currentColumn == maxColumns && currentColumn != endColumn) {
            currentColumn = 0;
          }
          if (currentColumn == endColumn) {
            currentColumn = startColumn;
            currentRow++;
          }

          return current;
        }

        public void remove() {
          throw new UnsupportedOperationException();
        }

        public TLinTileCoordinate next() {
          return nextTile();
        }
      };
    }

    public Iterable<TLinTileCoordinate> ancestors() {
      return new Iterable<TLinTileCoordinate>() {
        public Iterator<TLinTileCoordinate> iterator() {
          return new Iterator<TLinTileCoordinate>() {
            // These are copies, so stepping up levels never changes the range itself.
            private int level = TileCoordinateRange.this.level;
            private long startRow = TileCoordinateRange.this.startRow;
            private long endRow = TileCoordinateRange.this.endRow;
            private long startColumn = TileCoordinateRange.this.startColumn;
            private long endColumn = TileCoordinateRange.this.endColumn;
            private long maxColumns = TileCoordinateRange.this.maxColumns;

            private long currentRow = startRow;
            private long currentColumn = startColumn;

            {
              // Iteration starts one level up, so the range's own tiles are not returned. It
              // continues through level 0. An empty range starts at level -2 and yields nothing.
              moveToParentLevel();
            }

            public boolean hasNext() {
              return level >= 0;
            }

            public TLinTileCoordinate nextTile() {
              if (!hasNext()) {
                throw new NoSuchElementException();
              }

              TLinTileCoordinate current = new TLinTileCoordinate(level, currentColumn, currentRow);

              currentColumn++;

              if (currentColumn == maxColumns && currentColumn != endColumn) {
                currentColumn = 0;
              }
              if (currentColumn == endColumn) {
                currentColumn = startColumn;
                currentRow++;
                if (currentRow == endRow) {
                  moveToParentLevel();
                }
              }

              return current;
            }

            private void moveToParentLevel() {
              level--;
              // This rounds the exclusive end up. Rows 5 to 8 (end 9) become rows 2 to 4 (end 5).
              endRow = (endRow + 1) >>> 1;
              startRow = startRow >>> 1;
              // Equal start and end mean a full circle, so they stay equal at the parent level.
              endColumn = startColumn == endColumn ? startColumn >>> 1 : (endColumn + 1) >>> 1;
              startColumn = startColumn >>> 1;

              maxColumns = maxColumns >>> 1;

              currentRow = startRow;
              currentColumn = startColumn;
            }

            public void remove() {
              throw new UnsupportedOperationException();
            }

            public TLinTileCoordinate next() {
              return nextTile();
            }
          };
        }
      };
    }
  }
}
