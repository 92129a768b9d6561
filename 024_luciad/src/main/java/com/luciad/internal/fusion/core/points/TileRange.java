package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.tilestore.cache.AncestorTileSet;
import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A rectangle of a level in tile index space. This is the list of all tiles with a level inbetween a start and end coordinate.
 * <ul>
 *   <li> The start coordinates are inclusive, the end coordinates exclusive.
 *   <li> The rows are considered to be circular, if the start row is greater than or equal to the end row.
 *   <li> The columns are never considered to be circular.
 * </ul>
 */
public class TileRange extends AbstractSet<TileIndex> implements AncestorTileSet {
  /**
   * endX and endY are exclusive; level -1 marks the empty range.
   */
  final int level;
  final long startX;
  final long endX;
  final long startY;
  final long endY;
  final long levelTileCount;

  /**
   * Creates a tile range that encompasses no tiles.
   */
  public TileRange() {
    this.level = -1;
    this.startX = -1;
    // startX -1 is not below endX -2, so iterating the empty range yields no tile.
    this.endX = -2;
    this.startY = -1;
    this.endY = -1;
    this.levelTileCount = 100;
  }

  /**
   * Create a new tile range. Note that startX, endX, startY and endY need to be valid for the level of the
   * given tiles.
   *
   * @param start           The corner tile marking the start of the range.
   * @param end             The corner tile marking the end of the range.
   * @param levelTileCount  Number of tile rows in the level, > 0.
   */
  public TileRange(TileIndex start, TileIndex end, long levelTileCount) {
    this.level = start.getLevel();
    this.startX = start.getColumn();
    // The end tile is inclusive, so one is added to get exclusive bounds. An end row below the
    // start row makes the range wrap.
    this.endX = end.getColumn() + 1;
    this.startY = start.getRow();
    this.endY = end.getRow() + 1;
    this.levelTileCount = levelTileCount;
  }

  /**
   * Create a new tile range.
   *
   * @param level   The level of the tiles.
   * @param startX  The column of the left tile, >= 0.
   * @param endX    The column after the right tile, >= 0 and > startX.
   * @param startY  The row of the top tile, >= 0, < levelTileCount.
   * @param endY    The row after the bottom tile, >= 0, wrapping iff endY <= startY.
   * @param levelTileCount  Number of tile rows in the level, > 0.
   */
  public TileRange(int level, long startX, long endX, long startY, long endY, long levelTileCount) {
    this.level = level;
    this.startX = startX;
    this.endX = endX;
    this.startY = startY;
    this.endY = endY;
    this.levelTileCount = levelTileCount;
  }

  /**
   * Returns the level of this range, -1 if there is no range.
   */
  public int getLevel() {
    return level;
  }

  @Override
  public int size() {
    if (level == -1) {
      return 0;
    }
    long xDiff = endX - startX;
    // A wrapping range counts startY up to levelTileCount and then 0 up to endY: 8 rows with
    // startY 6 and endY 2 give 4 rows (6, 7, 0, 1). The product is capped at Integer.MAX_VALUE.
    long yDiff = isWrapping() ? (levelTileCount - startY + endY) : (endY - startY);
    return (int) Math.min(Integer.MAX_VALUE, xDiff * yDiff);
  }

  @Override
  public boolean contains(Object o) {
    if (o instanceof TileIndex) {
      return containsTile((TileIndex) o);
    }
    return false;
  }

  public boolean containsTile(TileIndex tile) {
    if (level == -1) {
      return false;
    }
    if (tile.getLevel() != level) {
      return false;
    }
    if (!inRange(tile.getColumn(), startX, endX)) {
      return false;
    }
    if (isWrapping()) {
      return inRange(tile.getRow(), startY, levelTileCount) || inRange(tile.getRow(), 0, endY);
    } else {
      return inRange(tile.getRow(), startY, endY);
    }
  }

  public boolean containsDescendant(TileIndex descendant) {
    if (level == -1) {
      return false;
    }
    if (descendant.getLevel() < level) {
      return false;
    }
    int levelShift = descendant.getLevel() - level;
    // The descendant is mapped to its ancestor at this level by shifting out one bit per level:
    // column 13 two levels down is column 3 here.
    long descendantColumn = descendant.getColumn() >>> levelShift;
    long descendantRow = descendant.getRow() >>> levelShift;

    if (!inRange(descendantColumn, startX, endX)) {
      return false;
    }
    if (isWrapping()) {
      return inRange(descendantRow, startY, levelTileCount) || inRange(descendantRow, 0, endY);
    } else {
      return inRange(descendantRow, startY, endY);
    }
  }

  private boolean isWrapping() {
    // Equal start and end rows mean all levelTileCount rows, not an empty row range.
    return startY >= endY;
  }

  private static boolean inRange(long point, long start, long end) {
    return point >= start && point < end;
  }

  @Override
  public Iterator<TileIndex> iterator() {
    return new TileRangeIterator(this);
  }

  @Override
  public Iterable<TileIndex> getAncestors() {
    return new TileRangeIterable(this);
  }
}
