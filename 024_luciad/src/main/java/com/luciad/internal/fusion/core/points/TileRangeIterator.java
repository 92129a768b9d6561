/*
 * Walks a TileRange one column at a time. Within each column it yields rows from startY until
 * endY, going back to row 0 after the last row when the range wraps.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.TileIndexes;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over the tiles of a tile range.
 */
class TileRangeIterator implements Iterator<TileIndex> {
  final TileRange range;

  private long currentX;
  private long currentY;

  TileRangeIterator(TileRange range) {
    this.range = range;
    this.currentX = range.startX;
    this.currentY = range.startY;
  }

  @Override
  public boolean hasNext() {
    // Only the column is checked. The empty TileRange has endX below startX, so it yields nothing.
    return currentX < range.endX;
  }

  public TileIndex nextTile() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }

    TileIndex next = TileIndexes.create(range.level, currentX, currentY);
    currentY++;
    // With 8 rows, startY 6 and endY 2, the rows go 6, 7, 0, 1 before the next column. The endY
    // check stops a range ending at the last row (endY 8) from wrapping.
    if ((currentY == range.levelTileCount && currentY != range.endY)) {
      currentY = 0;
    }
    if (currentY == range.endY) {
      currentY = range.startY;
      currentX++;
    }

    return next;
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
