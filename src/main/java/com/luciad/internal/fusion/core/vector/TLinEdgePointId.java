/*
 * Packs every category of edge point into one int and decodes it. Ids from 0 up to
 * BOTTOM_LEFT_CORNER - 1 are regular points. Negative ids above TOP_RIGHT_CORNER are intersection
 * points, stored as the bitwise complement of their index. The four extreme values are tile
 * corners: the low bit picks left (0) or right (1), and the sign picks bottom (positive) or top
 * (negative). Corner ids are relative to a tile, so areEqual, convertPointId and isClosedRing
 * compare them by their position in a TLinTileGrid rather than by value.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.earth.util.TLinTileGrid;

/**
 * <p>
 * Internal class representing edge point IDs.
 * </p>
 *
 * <p>
 * There are different categories of edge points, such as regular edge points, corner edge points,
 * and intersection edge points. All categories have a single Java {@code int} allocated for them.
 * Some {@code int} ranges are allocated to a specific category (as can be seen in the source code).
 * </p>
 *
 */
public class TLinEdgePointId {

  public static final int BOTTOM_LEFT_CORNER = 0x7FFFFFFE;
  public static final int BOTTOM_RIGHT_CORNER = 0x7FFFFFFF;
  public static final int TOP_LEFT_CORNER = 0x80000000;
  public static final int TOP_RIGHT_CORNER = 0x80000001;
  public static final int NO_REGULAR_POINT = -1;
  public static final int REGULAR_POINT = 0x7FFFFFFD;

  private TLinEdgePointId() {
  }

  public static int fromPointIndex(int aIndex) {
    return aIndex;
  }

  /**
   * Moves an id along its own range: regular ids grow, while complemented intersection ids shrink,
   * which amounts to adding to the intersection index; for example, increment(~3, 2) gives -4 - 2
   * = -6 = ~5.
   */
  public static int increment(int aOffsetId, int aIncrement) {
    return aOffsetId >= 0 ? aOffsetId + aIncrement : aOffsetId - aIncrement;
  }

  public static int fromIntersectionPointIndex(int aIndex) {
    return ~aIndex;
  }

  public static boolean isRegularPoint(int aId) {
    return aId >= 0 && aId < BOTTOM_LEFT_CORNER;
  }

  /**
   * Signed comparison that is true for every int except the four corner values.
   */
  public static boolean isNonCornerPoint(int aId) {
    return aId > TOP_RIGHT_CORNER && aId < BOTTOM_LEFT_CORNER;
  }

  public static boolean isCornerPoint(int aId) {
    // Clearing the low bit maps each right corner onto the left corner with the same sign, so two
    // comparisons cover all four corners.
    aId = aId & ~1;
    return aId == BOTTOM_LEFT_CORNER || aId == TOP_LEFT_CORNER;
  }

  public static boolean isIntersectionPoint(int aId) {
    return aId < 0 && aId > TOP_RIGHT_CORNER;
  }

  /**
   * Two corners are equal when they fall on the same grid position, scaled to the finer of the two
   * levels. A corner never equals a non-corner, and any other pair compares by value.
   */
  public static boolean areEqual(int aId1, TLfnTileCoordinates aTile1, int aId2, TLfnTileCoordinates aTile2, TLinTileGrid aTileGrid) {
    if (isCornerPoint(aId1)) {
      if (isCornerPoint(aId2)) {
        int compareLevel = Math.max(aTile1.getLevel(), aTile2.getLevel());
        return getColumnKey(aId1, aTile1, aTileGrid, compareLevel) == getColumnKey(aId2, aTile2, aTileGrid, compareLevel)
               && getRowKey(aId1, aTile1, compareLevel) == getRowKey(aId2, aTile2, compareLevel);
      } else {
        return false;
      }
    }
    return aId1 == aId2;
  }

  /**
   * Scales the tile column to aCompareLevel, which must not be below the tile level. Right corners
   * add one tile width at that level and wrap around on a horizontally closed grid. For example, a
   * right corner of column 1 at level 1, compared at level 3, gives 4 + 4 = 8, the same key as a
   * right corner of column 7 at level 3.
   */
  private static long getColumnKey(int aId, TLfnTileCoordinates aTile, TLinTileGrid aTileGrid, int aCompareLevel) {
    long columnAtCompareLevel = aTile.getColumn() << (aCompareLevel - aTile.getLevel());
    long columnDelta = 1L << (aCompareLevel - aTile.getLevel());
    return (aId & 1) == 0 ? columnAtCompareLevel : aTileGrid.isClosedHorizontally()
                                                   ? aTileGrid.normalizeColumn(aCompareLevel, columnAtCompareLevel + columnDelta)
                                                   : columnAtCompareLevel + columnDelta;
  }

  private static long getRowKey(int aId, TLfnTileCoordinates aTile, int aCompareLevel) {
    long rowAtCompareLevel = aTile.getRow() << (aCompareLevel - aTile.getLevel());
    long rowDelta = 1L << (aCompareLevel - aTile.getLevel());
    // Positive ids are the bottom corners and keep the tile's row; top corners add one tile
    // height.
    return aId > 0 ? rowAtCompareLevel : rowAtCompareLevel + rowDelta;
  }

  public static int getCornerPointId(boolean aStartX, boolean aStartY) {
    return aStartX ? aStartY ? BOTTOM_LEFT_CORNER : TOP_LEFT_CORNER
                   : aStartY ? BOTTOM_RIGHT_CORNER : TOP_RIGHT_CORNER;
  }

  private static final boolean[] booleanValues = { true, false };

  /**
   * Non-corner ids pass through unchanged. A corner is re-expressed as the corner of aNewTile at
   * the same position, trying bottom-left, top-left, bottom-right and top-right in that order;
   * null means it lies on none of them.
   */
  public static Integer convertPointId(int aPointId, TLfnTileCoordinates aPointTile, TLfnTileCoordinates aNewTile, TLinTileGrid aTileGrid) {
    if (isNonCornerPoint(aPointId)) {
      return aPointId;
    }
    for (boolean xBool : booleanValues) {
      for (boolean yBool : booleanValues) {
        int cornerPointId = getCornerPointId(xBool, yBool);

        if (areEqual(cornerPointId, aNewTile, aPointId, aPointTile, aTileGrid)) {
          return cornerPointId;
        }
      }
    }
    return null;
  }

  public static boolean isClosedRing(int aFirstPointId, TLfnTileCoordinates aFirstPointTile, int aLastPointId, TLfnTileCoordinates aLastPointTile, TLinTileGrid aTileGrid) {
    return areEqual(aFirstPointId, aFirstPointTile, aLastPointId, aLastPointTile, aTileGrid);
  }

}
