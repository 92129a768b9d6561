package com.luciad.internal.earth.bounds;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A range of tiles at a single level, whose column range may wrap around past the last column.
 */
public class TileRange extends AbstractSet<TileKey> {
  final int level;
  final long minY;
  final long maxYExclusive;
  final long minX;
  final long maxXExclusive;
  final long columnCount;

  /**
   * level -1 marks the empty range. maxYExclusive lies below minY, so an iterator over it ends at
   * once.
   */
  public TileRange() {
    // Empty range
    this.level = -1;
    this.minY = -1;
    this.maxYExclusive = -2;
    this.minX = -1;
    this.maxXExclusive = -1;
    this.columnCount = 100; // dummy value not used by algorithm
  }

  /**
   * Creates a new tile range.
   *
   * @param aMin         the lower bound of the tile range.
   * @param aMax         the upper bound of the tile range.
   * @param aColumnCount the number of columns in the tile range
   */
  public TileRange(TileKey aMin, TileKey aMax, long aColumnCount) {
    this.level = aMin.getLevel();
    this.minY = aMin.getRow();
    // Inclusive max keys become exclusive bounds. A max column below the min column makes the
    // range wrap.
    this.maxYExclusive = aMax.getRow() + 1;
    this.minX = aMin.getColumn();
    this.maxXExclusive = aMax.getColumn() + 1;
    this.columnCount = aColumnCount;
  }

  public TileRange(int aLevel, long aMinRow, long aMaxRowExclusive, long aMinColumn, long aMaxColumnExclusive, long aColumnCount) {
    this.level = aLevel;
    this.minY = aMinRow;
    this.maxYExclusive = aMaxRowExclusive;
    this.minX = aMinColumn;
    this.maxXExclusive = aMaxColumnExclusive;
    this.columnCount = aColumnCount;
  }

  public int getLevel() {
    return level;
  }

  @Override
  public int size() {
    if (level == -1) return 0;
    long rowCount = maxYExclusive - minY;
    long colCount;
    if (isWrapped()) {
      // Example: with 8 columns, minX 6 and maxXExclusive 2 give 8 - 6 + 2 = 4 columns (6, 7, 0
      // and 1).
      colCount = columnCount - minX + maxXExclusive;
    } else {
      colCount = maxXExclusive - minX;
    }
    // Capped so that very large ranges do not overflow the int size.
    return (int) Math.min(Integer.MAX_VALUE, rowCount * colCount);
  }

  @Override
  public boolean contains(Object o) {
    if (o instanceof TileKey) {
      return containsTile((TileKey) o);
    } else {
      return false;
    }
  }

  /**
   * Returns whether this {@link TileRange} contains the given tile key.
   *
   * @param aTile the tile to be checked
   * @return true when this {@link TileRange} contains the given tile key
   */
  public boolean containsTile(TileKey aTile) {
    if (level == -1) return false;
    if (aTile.getLevel() != level) return false;
    if (!inRange(aTile.getRow(), minY, maxYExclusive)) return false;
    if (isWrapped()) {
      if (!inRange(aTile.getColumn(), minX, columnCount)
          && !inRange(aTile.getColumn(), 0, maxXExclusive)) {
        return false;
      }
    } else {
      if (!inRange(aTile.getColumn(), minX, maxXExclusive)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns whether the given tile is a tile of this {@link TileRange} or one of their descendants. This is the same as checking,
   * going up from the given tile, whether one of its ancestors is contained in this range.
   *
   * @param aTile the tile to be checked
   * @return true when the given tile is a tile of this {@link TileRange} or one of their descendants
   */
  public boolean containsDescendant(TileKey aTile) {
    if (level == -1) return false;
    if (aTile.getLevel() < level) return false;
    int levelDiff = aTile.getLevel() - level;
    // The shift maps the tile to its ancestor at this range's level. Example: with a level
    // difference of 2, column 13 maps to column 3.
    long row = aTile.getRow() >>> levelDiff;
    long col = aTile.getColumn() >>> levelDiff;
    if (!inRange(row, minY, maxYExclusive)) return false;
    if (isWrapped()) {
      if (!inRange(col, minX, columnCount)
          && !inRange(col, 0, maxXExclusive)) {
        return false;
      }
    } else {
      if (!inRange(col, minX, maxXExclusive)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns whether the column range of this {@link TileRange} wraps around past the last column.
   *
   * @return true when the column range wraps around.
   */
  private boolean isWrapped() {
    // Equal bounds also count as wrapped, which means every column. Example: with 4 columns, minX
    // 2 and maxXExclusive 2 give a size of 4.
    return minX >= maxXExclusive;
  }

  private static boolean inRange(long aItem, long aMin, long aMaxExclusive) {
    return aItem >= aMin && aItem < aMaxExclusive;
  }

  @Override
  public Iterator<TileKey> iterator() {
    return new TileRangeIterator(this);
  }

  /**
   * Returns an iterable over the tiles covering this range at each coarser level, from the parent level up to level 0.
   * <p> Note that the returned {@link Iterator}s on the
   * returned {@link Iterable} do not support {@link java.util.Iterator#remove()}.
   *
   * @return the tiles covering this TileRange at all coarser levels.
   */
  public Iterable<TileKey> tiles() {
    return new PyramidTileIterable(this);
  }

}
