/*
 * Immutable key of a tile by level, column and row, with its hash computed once in the constructor
 * for use in hash maps.
 */
package com.luciad.internal.view.raster.cache;

class TileKey {
  private final int level;
  private final int column;
  private final int row;
  private final int hash;

  public TileKey(int aLevel, int aColumn, int aRow) {
    this.level = aLevel;
    this.column = aColumn;
    this.row = aRow;
    // Example: level 2, column 3, row 4 gives 2 + 31 x (93 + 4) = 3009.
    this.hash = aLevel + 31*(aColumn*31 + aRow);
  }

  public int getLevel() {
    return level;
  }

  public int getColumn() {
    return column;
  }

  public int getRow() {
    return row;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TileKey that = (TileKey) o;

    // Comparing the cached hash first rejects keys with different hashes in one check.
    if (hash != that.hash)
      return false;
    if (level != that.level)
      return false;
    if (column != that.column)
      return false;
    if (row != that.row)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    return hash;
  }
}
