/*
 * Immutable key of level, column and row, used as a map key by LevelLookupImage; equality needs
 * exactly the same class and all three values.
 */
package com.luciad.internal.imaging.image;

public class TileKey {

  private final int level;
  private final long column;
  private final long row;

  public TileKey(int level, long column, long row) {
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
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TileKey that = (TileKey) o;

    if (level != that.level) {
      return false;
    }
    if (column != that.column) {
      return false;
    }
    if (row != that.row) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = level;
    // Each long is folded to an int by XOR-ing its upper and lower 32 bits, as in Long.hashCode,
    // and combined with the usual factor 31.
    result = 31 * result + (int) (column ^ (column >>> 32));
    result = 31 * result + (int) (row ^ (row >>> 32));
    return result;
  }
}
