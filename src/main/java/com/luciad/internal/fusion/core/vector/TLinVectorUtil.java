package com.luciad.internal.fusion.core.vector;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.internal.fusion.tilestore.model.ILinTiles;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.shape.shape2D.ReversedRing;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Contains common utility methods used by vector tiles and models.
 */
public final class TLinVectorUtil {

  private TLinVectorUtil() {
  }

  /**
   * Gets the column and row of the tile that owns the provided coordinates at the specified level
   * of the quadtree.
   *
   * @param aLevel    the requested level of a tile in the quadtree
   * @param aTileGrid the grid used to divide the data in tiles
   * @param aX the x-coordinate or lon, in grid reference coordinates
   * @param aY the y-coordinate or lat, in grid reference coordinates
   * @return the coordinates of the owning tile, or {@code null} if the provided coordinates (aX,aY)
   * are outside the tile grid
   */
  public static TLfnTileCoordinates getOwningTile(int aLevel, TLinTileGrid aTileGrid, double aX, double aY) {
    // A zero-size rectangle makes this a point test. Points outside the grid get no owning tile,
    // so callers must handle null.
    if (!aTileGrid.interacts2D(aX, aY, 0, 0)) {
      // Outside the grid
      return null;
    }

    return getVirtuallyOwningTile(aLevel, aTileGrid, aX, aY);
  }

  /**
   * Gets the column and row of the tile that would own the provided coordinates at the specified
   * level of the quadtree, if it were inside the grid.
   */
  public static TLfnTileCoordinates getVirtuallyOwningTile(int aLevel, TLinTileGrid aTileGrid, double aX,
                                                           double aY) {
    long row = aTileGrid.getRow(aLevel, aY);
    long column = aTileGrid.getColumn(aLevel, aX);

    double normalizedX = aTileGrid.normalizeX(aX, false);
    // A point exactly on the grid's right edge yields column == column count, one past the last
    // valid column. Stepping back keeps the column in [0, count - 1]. Only x is normalized before
    // the exact comparison; y is compared as given.
    if (column == aTileGrid.getColumnCount(aLevel) && normalizedX == aTileGrid.getGridEndX()) {
      // On the right edge of the grid, the last column owns the point
      column--;
    }
    if (row == aTileGrid.getRowCount(aLevel) && aY == aTileGrid.getGridEndY()) {
      // On the upper edge of the grid, the last row owns the point
      row--;
    }

    return TLinTileCoordinatesUtil.getInstance(aLevel, row, column);
  }

  /**
   * Returns the minimal set of tiles such that all the bounds are in an integer amount of tiles.
   */
  public static TileCoordinateRange getOverlappingTiles(int aLevel, TLinTileGrid aTileGrid, ILcdBounds aBounds) {
    boolean coverageBoundsHorizontallyClosed = aTileGrid.isClosedHorizontally();
    double gridX0 = aTileGrid.getGridStartX();
    double gridY0 = aTileGrid.getGridStartY();
    double gridW = aTileGrid.getGridWidth();
    double gridH = aTileGrid.getGridHeight();
    if (aBounds == null || !aBounds.interacts2D(gridX0, gridY0, gridW, gridH)) {
      // Just return no tiles at all.
      return new TileCoordinateRange();
    }
    TLinTileGrid.Bounds b = aTileGrid.intersect(aBounds);
    TLfnTileCoordinates ll = getOwningTile(aLevel, aTileGrid, b.getLeftX(), b.getLowerY());
    TLfnTileCoordinates ur = getOwningTile(aLevel, aTileGrid, b.getRightX(), b.getUpperY());
    long tileColumnCount = aTileGrid.getColumnCount(aLevel);
    double tileWidth = gridW / tileColumnCount;
    // Equal start and end columns with a width of at least one tile can only mean the bounds went
    // all the way round the closed grid. For example, with 360 wide and 4 columns, tileWidth is
    // 90.
    if (coverageBoundsHorizontallyClosed && ll.getColumn() == ur.getColumn() && b.getRightX() - b.getLeftX() >= tileWidth) {
      // The bounds wrap around the horizontally closed grid and end in the column they start in.
      // The range then has to run all the way around, ending in the column just before the start column.
      long right = (ll.getColumn() + tileColumnCount - 1) % tileColumnCount;
      // Example with 4 columns and start column 2: right = (2 + 4 - 1) % 4 = 1, so the range gets
      // endColumn 2, equal to startColumn, and covers 2, 3, 0, 1. Adding tileColumnCount keeps the
      // result non-negative when the start column is 0: (0 + 4 - 1) % 4 = 3.
      ur = TLinTileCoordinatesUtil.getInstance(ur.getLevel(), ur.getRow(), right);
    }
    return new TileCoordinateRange(ll, ur, tileColumnCount);
  }

  /**
   * Returns the range of the descendants of the provided tile at the provided level (that
   * must not be smaller than the given tile's level).
   */
  public static TileCoordinateRange getChildTiles(int aLevel, TLinTileGrid aTileGrid, TLfnTileCoordinates aTile) {
    // An equal level is allowed and gives a range holding only aTile.
    int levelDelta = aLevel - aTile.getLevel();
    if (levelDelta < 0) {
      throw new IllegalArgumentException("Level must be larger than tile's level: " + aTile);
    }
    long row0 = aTile.getRow() << levelDelta;
    long column0 = aTile.getColumn() << levelDelta;
    // Each level step doubles the indices. For example, row 1, column 2 taken two levels down
    // gives rows 4..7 and columns 8..11. The end is the first index of the next tile minus one,
    // because the range constructor adds one to make it exclusive.
    long row1 = ((aTile.getRow() + 1) << levelDelta) - 1;
    long column1 = ((aTile.getColumn() + 1) << levelDelta) - 1;
    return new TileCoordinateRange(
        TLinTileCoordinatesUtil.getInstance(aLevel, row0, column0),
        TLinTileCoordinatesUtil.getInstance(aLevel, row1, column1),
        aTileGrid.getColumnCount(aLevel)
    );
  }

  /**
   * Wraps the given polygon so that its orientation becomes the {@code aDesiredOrientation} parameter. When
   * the orientation is already equal nothing happens.
   *
   * @param aPolygon            the polygon that is wrapped for this orientation
   * @param aDesiredOrientation the desired orientation
   * @return a wrapped polygon which is oriented according to {@code aDesiredOrientation}
   */
  public static ILcdPolygon wrapOrientation(ILcdPolygon aPolygon, int aDesiredOrientation) {
    if (aPolygon.getOrientation() != aDesiredOrientation) {
      return new ReversedRing(aPolygon);
    } else {
      return aPolygon;
    }
  }

  /**
   * Creates new bounds based on the given coordinates. When the given reference is
   * geodetic a {@code PreciseLonLatBounds} is created, otherwise a {@code PreciseXYBounds} is
   * created.
   */
  public static XYBounds createPreciseBounds(ILcdGeoReference aGeoReference, double aX, double aY) {
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      return new PreciseLonLatBounds(aX, aY, aX, aY);
    }
    return new PreciseXYBounds(aX, aY, aX, aY);
  }

  /**
   * Creates new bounds that contain the points in the given list. If
   * the geo reference is geodetic the bounds will be {@code PreciseLonLatBounds}.
   *
   * @param aGeoReference the geo reference used to determine the kind of bounds
   * @param aPointList    the points list from which to base the bounds
   * @return the bounds for the given geo reference that contain the points
   */
  public static XYBounds getPointsBounds(ILcdGeoReference aGeoReference, ILcdPointList aPointList) {
    // The list must hold at least one point. Point 0 seeds the bounds, so the loop starts at 1.
    ILcdPoint point = aPointList.getPoint(0);
    XYBounds xyBounds = createPreciseBounds(aGeoReference, point.getX(), point.getY());
    for (int i = 1; i < aPointList.getPointCount(); i++) {
      point = aPointList.getPoint(i);
      xyBounds.extendTo(point.getX(), point.getY());
    }
    return xyBounds;
  }

  /**
   * Computes the bounds for the given {@link ILcdShapeList}.
   *
   * @param aShapeList the shape list with the child shapes
   * @return the bounds, never null
   */
  public static ILcdBounds computeShapeListBounds(ILcdShapeList aShapeList) {
    if (aShapeList.getShapeCount() == 0) {
      return new TLcdXYBounds();
    } else if (aShapeList.getShapeCount() == 1) {
      // This is returned without the clone done below, so treat the result as read-only.
      return aShapeList.getShape(0).getBounds();
    } else {
      ILcdBounds b = null;
      for (int i = 0; i < aShapeList.getShapeCount(); i++) {
        ILcdShape shape = aShapeList.getShape(i);
        if (b == null) {
          // The first bounds are cloned so that the unions below never change a child shape's own
          // bounds. With at least two shapes, b is non-null after the loop.
          b = shape.getBounds().cloneAs3DEditableBounds();
        } else {
          ((ILcd3DEditableBounds) b).setTo3DUnion(shape.getBounds());
        }
      }
      return b;
    }
  }


  /**
   * Efficiently represents a range of tile coordinates. This range includes all the tiles with
   * row and column coordinates starting from (startRow, startColumn) to (endRow-1, endColumn-1).
   * It is specialized for the <em>wrap around</em> cases, in which the range starts at a column
   * coordinate that is larger than the matching {@code endColumn} coordinate: it will not just represent
   * the range as expected, namely from {@code startColumn} to {@code endColumn-1}, but it will instead
   * continue to {@code maxColumns-1} and continue from {@code 0} to {@code endColumn-1} until it
   * wraps all the way around.
   */
  public static class TileCoordinateRange extends AbstractSet<TLfnTileCoordinates> implements ILinTiles {

    /**
     * A level of -1 marks the empty range. Every query checks it first.
     */
    private final int level;

    private final long startRow;
    /**
     * Row and column ends are exclusive. A start column at or beyond the end column means the
     * range wraps past the last grid column.
     */
    private final long endRow;

    private final long startColumn;
    private final long endColumn;

    private final long columnCount;

    /**
     * Constructs an empty {@code TileCoordinateRange}.
     */
    public TileCoordinateRange() {
      // endRow below startRow makes the iterator's hasNext false at once. startColumn == endColumn
      // would read as a full wrap, which is why size and containment test the level instead. The
      // ancestors iterator drops the level to -2 and yields nothing.
      this.level = -1;
      this.startRow = -1;
      this.endRow = this.startRow - 1;
      this.startColumn = -1;
      this.endColumn = this.startColumn;
      this.columnCount = 100;
    }

    /**
     * Constructs a {@code TileCoordinateRange} starting from {@code startRow} until before {@code
     * endRow}, and from {@code startColumn} until before {@code endColumn}.
     * @param aLowerLeft      coordinates of the lower left tile (non-wrapping case) of the
     *                        rectangle.
     * @param aUpperRight     coordinates of the upper right tile of the rectangle.
     * @param aMaxTileColumns the number of tiles in a complete row of the grid (maxColumns>0), to
     *                        support <em>wrap around</em> cases.
     */
    public TileCoordinateRange(TLfnTileCoordinates aLowerLeft, TLfnTileCoordinates aUpperRight, long aMaxTileColumns) {
      this.level = aLowerLeft.getLevel();

      this.startRow = aLowerLeft.getRow();
      // The upper-right tile is made exclusive by adding one. It must not lie below the lower-left
      // row.
      this.endRow = aUpperRight.getRow() + 1;

      this.startColumn = aLowerLeft.getColumn();
      this.endColumn = aUpperRight.getColumn() + 1;

      this.columnCount = aMaxTileColumns;
    }

    /**
     * Constructs a {@code TileCoordinateRange} starting from {@code startRow} until before {@code
     * endRow}, and from {@code startColumn} until before {@code endColumn}.
     * @param aLevel          the level of the tiles
     * @param aStartRow       the row index of the first row to include
     * @param aEndRow         exclusive index of the last row to include + 1.
     * @param aStartColumn    the column index of the first column to include (non-wrapping case)
     * @param aEndColumn      exclusive index of the last column to include + 1 (non-wrapping case).
     * @param aMaxTileColumns the number of tiles in a complete row of the grid
     *                        (maxColumns&gt;0).
     */
    public TileCoordinateRange(int aLevel, long aStartRow, long aEndRow, long aStartColumn, long aEndColumn, long aMaxTileColumns) {
      this.level = aLevel;

      this.startRow = aStartRow;
      this.endRow = aEndRow;

      this.startColumn = aStartColumn;
      this.endColumn = aEndColumn;

      this.columnCount = aMaxTileColumns;
    }

    public int getLevel() {
      return this.level;
    }

    @Override
    public int size() {
      if (this.level == -1) {
        return 0;
      }
      long rows = this.endRow - this.startRow;
      long columns;
      if (isWrapAround()) {
        // Wrapped columns run from startColumn to the grid end, then from 0 to endColumn. For
        // example, 8 columns with start 6 and end 2 give 8 - 6 + 2 = 4 columns (6, 7, 0, 1). With
        // start == end the count is the whole row.
        columns = this.columnCount - this.startColumn + this.endColumn;
      } else {
        columns = this.endColumn - this.startColumn;
      }
      // The product is computed in long and clamped, because Set.size cannot exceed
      // Integer.MAX_VALUE.
      return (int) Math.min(Integer.MAX_VALUE, rows * columns);
    }

    @Override
    public boolean contains(Object aObject) {
      if (aObject instanceof TLfnTileCoordinates) {
        return containsTile((TLfnTileCoordinates) aObject);
      }
      return false;
    }

    public boolean containsTile(TLfnTileCoordinates aCoordinates) {
      if (this.level == -1) {
        return false;
      }
      if (aCoordinates.getLevel() != this.level) {
        return false;
      }
      if (!isInRange(aCoordinates.getRow(), this.startRow, this.endRow)) {
        return false;
      }
      if (isWrapAround()) {
        // A wrapped range is the union of [startColumn, columnCount) and [0, endColumn).
        if (!isInRange(aCoordinates.getColumn(), this.startColumn, this.columnCount) && !isInRange(aCoordinates.getColumn(), 0, this.endColumn)) {
          return false;
        }
      } else {
        if (!isInRange(aCoordinates.getColumn(), this.startColumn, this.endColumn)) {
          return false;
        }
      }
      return true;
    }

    /**
     * Returns whether the tile or one of its ancestors is in this range.
     * @param aCoordinates coordinates of the tile
     * @return whether the tile or one of its ancestors is in this range
     */
    public boolean containsTileOrAncestor(TLfnTileCoordinates aCoordinates) {
      if (this.level == -1) {
        return false;
      }
      if (aCoordinates.getLevel() < this.level) {
        return false;
      }
      int levelDelta = aCoordinates.getLevel() - this.level;
      // The unsigned shift maps the tile to its ancestor at this range's level. For example,
      // column 13 with a level delta of 2 gives column 3.
      long rowAtThisLevel = aCoordinates.getRow() >>> levelDelta;
      long colAtThisLevel = aCoordinates.getColumn() >>> levelDelta;
      if (!isInRange(rowAtThisLevel, this.startRow, this.endRow)) {
        return false;
      }
      if (isWrapAround()) {
        if (!isInRange(colAtThisLevel, this.startColumn, this.columnCount) && !isInRange(colAtThisLevel, 0, this.endColumn)) {
          return false;
        }
      } else {
        if (!isInRange(colAtThisLevel, this.startColumn, this.endColumn)) {
          return false;
        }
      }
      return true;
    }

    private boolean isWrapAround() {
      // Equality counts as wrap-around, so start == end means a full turn around the grid.
      return this.startColumn >= this.endColumn;
    }

    private static boolean isInRange(long l, long aStart, long aEnd) {
      return l >= aStart && l < aEnd;
    }

    @Override
    public Iterator<TLfnTileCoordinates> iterator() {
      return new Iterator<TLfnTileCoordinates>() {
        private long currentRow = TileCoordinateRange.this.startRow;
        private long currentColumn = TileCoordinateRange.this.startColumn;

        @Override
        public boolean hasNext() {
          return this.currentRow < TileCoordinateRange.this.endRow;
        }

        @Override
        public TLfnTileCoordinates next() {
          if (!hasNext()) {
            throw new NoSuchElementException();
          }
          TLfnTileCoordinates coordinates = TLinTileCoordinatesUtil.getInstance(TileCoordinateRange.this.level, this.currentRow, this.currentColumn);
          this.currentColumn++;
          // After the last grid column, the walk continues at column 0. The exception is when
          // endColumn equals columnCount, in which case the range ends there and the check below
          // moves to the next row.
          if (this.currentColumn == TileCoordinateRange.this.columnCount && this.currentColumn != TileCoordinateRange.this.endColumn) {
            this.currentColumn = 0;
          }
          if (this.currentColumn == TileCoordinateRange.this.endColumn) {
            this.currentColumn = TileCoordinateRange.this.startColumn;
            this.currentRow++;
          }
          return coordinates;
        }

        @Override
        public void remove() {
          throw new UnsupportedOperationException();
        }
      };
    }

    @Override
    public Iterable<TLfnTileCoordinates> ancestors() {
      return new Iterable<TLfnTileCoordinates>() {
        @Override
        public Iterator<TLfnTileCoordinates> iterator() {
          return new Iterator<TLfnTileCoordinates>() {
            private int level;
            private long startRow, endRow;
            private long startColumn, endColumn, columnCount;
            private long currentRow, currentColumn;
            {
              this.level = TileCoordinateRange.this.level;
              this.startRow = TileCoordinateRange.this.startRow;
              this.endRow = TileCoordinateRange.this.endRow;
              this.startColumn = TileCoordinateRange.this.startColumn;
              this.endColumn = TileCoordinateRange.this.endColumn;
              this.columnCount = TileCoordinateRange.this.columnCount;
              this.currentRow = this.startRow;
              this.currentColumn = this.startColumn;
              // Each iterator copies the range's bounds because it rewrites them level by level.
              moveToParentLevel();
            }

            @Override
            public boolean hasNext() {
              return this.level >= 0;
            }

            @Override
            public TLfnTileCoordinates next() {
              if (!hasNext()) {
                throw new NoSuchElementException();
              }
              TLfnTileCoordinates coordinates = TLinTileCoordinatesUtil.getInstance(this.level, this.currentRow, this.currentColumn);
              this.currentColumn++;
              if (this.currentColumn == this.columnCount && this.currentColumn != this.endColumn) {
                this.currentColumn = 0;
              }
              if (this.currentColumn == this.endColumn) {
                this.currentColumn = this.startColumn;
                this.currentRow++;
                // Once the last row of a level is done, iteration continues with the parent level.
                if (this.currentRow == this.endRow) {
                  moveToParentLevel();
                }
              }
              return coordinates;
            }

            private void moveToParentLevel() {
              this.level--;
              // This rounds the exclusive end up, so parents of partial pairs are kept. For
              // example, rows [3, 6) become parent rows [1, 3).
              this.endRow = (this.endRow + 1) >>> 1;
              this.startRow = this.startRow >>> 1;
              // A full wrap (start == end) must stay a full wrap at the parent, so its end is not
              // rounded up. Otherwise, for example, wrapped start 5 and end 4 become start 2 and
              // end 2, which is again a full turn.
              this.endColumn = this.startColumn == this.endColumn ? this.startColumn >>> 1 : (this.endColumn + 1) >>> 1;
              this.startColumn = this.startColumn >>> 1;
              // The column count halves, matching the one-bit shift applied to the column indices.
              this.columnCount = this.columnCount >>> 1;
              this.currentRow = this.startRow;
              this.currentColumn = this.startColumn;
            }

            @Override
            public void remove() {
              throw new UnsupportedOperationException();
            }
          };
        }
      };
    }

  }


  public static TLinTileGrid newTileGrid(ALfnCoverageMetadata aCoverageMetadata) {
    return new TLinTileGrid(aCoverageMetadata.getGeoReference(), aCoverageMetadata.getBoundingBox().getLocation().getX(),
                            aCoverageMetadata.getBoundingBox().getLocation().getY(), aCoverageMetadata.getBoundingBox().getWidth(),
                            aCoverageMetadata.getBoundingBox().getHeight(), aCoverageMetadata.getLevel0RowCount(),
                            aCoverageMetadata.getLevel0ColumnCount());
  }

  public static ILcdPoint computeShapeFocusPoint(ILcdShape aShape) {
    ILcdBounds bounds = aShape.getBounds();
    ILcd3DEditablePoint result = bounds.getLocation().cloneAs3DEditablePoint();
    result.translate3D(bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2);
    return result;
  }

  public static <T extends ILcdModel> List<T> flattenModel(T aModel) {
    List<T> result = new ArrayList<>();
    collectModels(aModel, result);
    return result;
  }

  @SuppressWarnings("unchecked")
  private static <T extends ILcdModel> void collectModels(T aModel, List<T> aModels) {
    aModels.add(aModel);

    if (aModel instanceof ILcdModelTreeNode) {
      ILcdModelTreeNode modelContainer = (ILcdModelTreeNode) aModel;
      for (int i = 0; i < modelContainer.modelCount(); i++) {
        collectModels((T) modelContainer.getModel(i), aModels);
      }
    }
  }

  public static String getInterpolation(ILcdShape aShape, ILcdGeoReference aGeoReference) {
    if (aShape instanceof ILcdCurve) {
      return ((ILcdCurve) aShape).getInterpolation();
    } else if (aShape instanceof ILcdShapeList) {
      return TLinVectorUtil.getInterpolation(((ILcdShapeList) aShape).getShape(0), aGeoReference);
    } else if (aShape instanceof ILcdComplexPolygon) {
      return TLinVectorUtil.getInterpolation(((ILcdComplexPolygon) aShape).getPolygon(0), aGeoReference);
    } else if (aShape instanceof ILcdSurface) {
      return TLinVectorUtil.getInterpolation(((ILcdSurface) aShape).getExteriorRing(), aGeoReference);
    }
    return TLinReferenceUtil.isGeodeticReference(aGeoReference) ? "geodesic" : "linear";
  }

  /**
   * Used to justify exact floating point comparison.
   */
  public static boolean isSame(double aValue1, double aValue2) {
    return aValue1 == aValue2;
  }

  public static boolean isSame(ILcdPoint aValue1, ILcdPoint aValue2) {
    return isSame(aValue1.getX(), aValue2.getX()) && isSame(aValue1.getY(), aValue2.getY());
  }
}
