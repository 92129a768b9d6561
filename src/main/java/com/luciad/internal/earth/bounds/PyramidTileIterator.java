package com.luciad.internal.earth.bounds;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the tiles covering a {@link TileRange} at each coarser level, starting at its parent level
 * and going up to level 0.
 */
class PyramidTileIterator implements Iterator {
  final PyramidTileIterable owner;
  private int level;
  private long minRow;
  private long maxRow;
  private long minCol;
  private long maxCol;
  private long columnCount;

  private long row;
  private long column;

  PyramidTileIterator(PyramidTileIterable aOwner) {
    this.owner = aOwner;
    this.level = owner.range.level;
    this.minRow = owner.range.minY;
    this.maxRow = owner.range.maxYExclusive;
    this.minCol = owner.range.minX;
    this.maxCol = owner.range.maxXExclusive;
    this.columnCount = owner.range.columnCount;

    this.row = minRow;
    this.column = minCol;

    // Starts at the parent level, so a range at level 0 yields nothing, and so does the empty
    // range.
    advanceLevel();
  }

  public boolean hasNext() {
    return level >= 0;
  }

  public TileKey nextTile() {
    if (!hasNext()) throw new NoSuchElementException();
    TileKey key = new TileKey(level, column, row);
    // Move one to the right first
    column++;

    // Wrap around if necessary either *before* we move to the next row or *during*
    // (when the left column is lower than the "origin")
    if (column == columnCount && column != maxCol) {
      column = 0;
    }

    // Now if at the right side, go down
    if (column == maxCol) {
      column = minCol;
      row++;
      if (row == maxRow) {
        advanceLevel();
      }
    }

    return key;
  }

  private void advanceLevel() {
    level--;
    // The exclusive bound is rounded up so that partly covered parents are kept. Example: rows 3
    // to 4 (exclusive 5) have parents 1 to 2 (exclusive 3).
    maxRow = (maxRow + 1) >>> 1;
    minRow >>>= 1;
    // Equal column bounds mean a full wrap, and they are kept equal so the parent level also
    // covers every column.
    maxCol = (minCol == maxCol) ? (minCol >>> 1) : ((maxCol + 1) >>> 1);
    minCol >>>= 1;
    // The column count halves with the level, keeping the wrap point in step with the columns.
    columnCount >>>= 1;

    row = minRow;
    column = minCol;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return nextTile();
  }

}
