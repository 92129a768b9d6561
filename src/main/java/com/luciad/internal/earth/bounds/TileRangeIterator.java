package com.luciad.internal.earth.bounds;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the {@link TileKey}s described by a {@link TileRange}.
 */
class TileRangeIterator implements Iterator {
  final TileRange range;
  private long row;
  private long column;

  TileRangeIterator(TileRange aRange) {
    this.range = aRange;
    this.row = range.minY;
    this.column = range.minX;
  }

  /**
   * Only the row bound decides the end, because the column always resets to minX when a row is
   * finished.
   */
  public boolean hasNext() {
    return row < range.maxYExclusive;
  }

  public TileKey nextTile() {
    if (!hasNext()) throw new NoSuchElementException();
    TileKey key = new TileKey(range.level, column, row);

    // Move one to the right first
    column++;

    // Wrap around if necessary either *before* we move to the next row or *during*
    // (when the left column is lower than the "origin")
    if (column == range.columnCount && column != range.maxXExclusive) {
      // Jumps to column 0 past the last column, unless the last column is itself where the range
      // ends. Example: with 4 columns, min 3 and exclusive max 1, the iterator yields 3 and then
      // 0.
      column = 0;
    }

    // Now if at the right side, go down
    if (column == range.maxXExclusive) {
      column = range.minX;
      row++;
    }

    return key;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return nextTile();
  }
}
