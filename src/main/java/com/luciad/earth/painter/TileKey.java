package com.luciad.earth.painter;

/**
 * A class representing a tile's indices in the pyramid. A TileKey can be used as a key in hash map collections.
 */
class TileKey {
  int level;
  long column;
  long row;

  public TileKey(int aLevel, long aColumn, long aRow) {
    this.level = aLevel;
    this.column = aColumn;
    this.row = aRow;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileKey tileKey = (TileKey) o;

    if (level != tileKey.level) return false;
    if (column != tileKey.column) return false;
    if (row != tileKey.row) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = level;
    // Folds the high and low 32 bits of the long index together, as Long.hashCode does.
    result = 31 * result + (int) (column ^ (column >>> 32));
    result = 31 * result + (int) (row ^ (row >>> 32));
    return result;
  }
}
