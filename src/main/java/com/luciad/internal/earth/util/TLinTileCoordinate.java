/*
 * Holds a tile's level, column and row as an immutable value whose equality and hash cover all
 * three fields. The level is checked against 0..255 on construction, while column and row take any
 * long value.
 */
package com.luciad.internal.earth.util;

/**
 * Value class containing the level, column and row of a tile.
 */
public class TLinTileCoordinate {
  private final int level;
  private final long row;
  private final long column;

  public TLinTileCoordinate(int aLevel, long aColumn, long aRow) {
    // Accepts levels 0 to 255 only, so 256 or any negative level throws before any field is set.
    if (aLevel < 0 || aLevel >= 256) {
      throw new IllegalArgumentException("Level out of bounds: " + aLevel + " not in [0..256[");
    }
    level = aLevel;
    row = aRow;
    column = aColumn;
  }

  public int getLevel() {
    return level;
  }

  public long getRow() {
    return row;
  }

  public long getColumn() {
    return column;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }

    TLinTileCoordinate that = (TLinTileCoordinate) aObject;

    if (column != that.column) {
      return false;
    }
    if (level != that.level) {
      return false;
    }
    if (row != that.row) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 37 * result + level;
    // XORs the high and low 32-bit halves of the row to fold it into an int, as Long.hashCode
    // does; the column on the next line is folded the same way.
    result = 37 * result + (int) (row ^ (row >>> 32));
    result = 37 * result + (int) (column ^ (column >>> 32));
    return result;
  }

  @Override
  public String toString() {
    // Level 3, column 5, row 7 prints as "3:5,7", with column before row as in the constructor
    // arguments.
    return new StringBuilder(30).append(level).append(':').append(column).append(',').append(row).toString();
  }
}
