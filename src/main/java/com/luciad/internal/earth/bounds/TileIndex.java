/*
 * Immutable key for one tile, given by level, column and row. Equality covers all three fields,
 * and hashCode folds each long's high and low halves, so equal indexes hash alike in sets and
 * maps. equals uses instanceof, so subclass instances compare by the same fields.
 */
package com.luciad.internal.earth.bounds;

/**
 * Identify a tile in a LuciadEarth tile pyramid.
 */
public class TileIndex {
  private final int level;
  private final long column;
  private final long row;

  public TileIndex(int level, long column, long row) {
    this.level = level;
    this.column = column;
    this.row = row;
  }

  public int getLevel() {
    return level;
  }

  public long getColumn() {
    return column;
  }

  public long getRow() {
    return row;
  }

  @Override
  public String toString() {
    // Renders as, for example, "L3[5,7]" for level 3, column 5, row 7.
    return "L" + level + "[" + column + "," + row + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TileIndex)) {
      return false;
    }
    TileIndex tileIndex2D = (TileIndex) o;
    if (this.level != tileIndex2D.level) return false;
    if (this.column != tileIndex2D.column) return false;
    if (this.row != tileIndex2D.row) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + (int) (column ^ (column >>> 32));
    result = 31 * result + (int) (row ^ (row >>> 32));
    return result;
  }
}
