/*
 * Yields the tiles covering a range at each ancestor level, starting at the parent level and
 * ending at level 0. Each level's bounds are halved from the level below.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.TileIndexes;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over all ancestors of a tile range
 */
class TileRangeLevelIterator implements Iterator<TileIndex> {
  final TileRangeIterable iterable;

  private int level;

  private long startX;
  private long endX;
  private long startY;
  private long endY;

  private long levelTileCount;

  private long currentX;
  private long currentY;

  TileRangeLevelIterator(TileRangeIterable iterable) {
    this.iterable = iterable;
    this.level = iterable.range.level;
    this.startX = iterable.range.startX;
    this.endX = iterable.range.endX;
    this.startY = iterable.range.startY;
    this.endY = iterable.range.endY;
    this.levelTileCount = iterable.range.levelTileCount;

    this.currentX = startX;
    this.currentY = startY;

    // start at the parent level, the range itself is not included
    advanceLevel();
  }

  @Override
  public boolean hasNext() {
    // Iteration stops after level 0. An empty range starts at level -1, so after the first advance
    // it is at -2 and yields nothing.
    return level >= 0;
  }

  public TileIndex nextTile() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }

    TileIndex next = TileIndexes.create(level, currentX, currentY);
    currentY++;
    if ((currentY == levelTileCount && currentY != endY)) {
      currentY = 0;
    }
    if (currentY == endY) {
      currentY = startY;
      currentX++;
      // When the last column of a level is done, the bounds move one level up.
      if (currentX == endX) {
        advanceLevel();
      }
    }

    return next;
  }

  private void advanceLevel() {
    level--;
    // The end is rounded up so partly covered parents stay included. For example, columns 3 to 5
    // (start 3, end 6) become start 1 and end 3, so parents 1 and 2 are covered.
    endX = (endX + 1) >>> 1;
    startX >>>= 1;
    // Equal start and end rows mean the range covers every row by wrapping. Halving both keeps
    // them equal so the parent still covers all rows. Otherwise the end is rounded up like endX.
    endY = (startY == endY) ? (startY >>> 1) : (endY + 1) >>> 1;
    startY >>>= 1;
    // The row count halves with each level, so wrapping still happens at the parent level's last
    // row.
    levelTileCount >>>= 1;

    currentX = startX;
    currentY = startY;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public TileIndex next() {
    return nextTile();
  }
}
