/*
 * Identifies a tile by its level of detail, row and column, and acts as a value key: equals and
 * hashCode both use all three fields, so keys built from the same numbers find the same map entry.
 * The level is limited to 0 through 255, while row and column accept any long.
 */
package com.luciad.internal.earth.bounds;

/**
 * Tiles are doubly indexed. They have an indication of their row and column indexes, and of their
 * level of detail.
 *
 */
public class TileKey {
  private final int level;
  private final long column;
  private final long row;

  /**
   * Arguments come as level, row, column, unlike the fields, which declare column before row.
   */
  public TileKey(int aLevel, long aRow, long aColumn) {
    if (aLevel < 0 || aLevel >= 256) {
      throw new IllegalArgumentException("Level out of bounds: " + aLevel + " not in [0..256[");
    }
    level = aLevel;
    column = aColumn;
    row = aRow;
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
  public boolean equals(Object aO) {
    if (this == aO) return true;
    if (aO == null || getClass() != aO.getClass()) return false;

    TileKey tileKey = (TileKey) aO;

    if (row != tileKey.row) return false;
    if (level != tileKey.level) return false;
    if (column != tileKey.column) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = 17;

    result = 37 * result + level;
    result = 37 * result + (int) (column ^ (column >>> 32));
    result = 37 * result + (int) (row ^ (row >>> 32));
    return result;
  }

  @Override
  public String toString() {
    // Produces level:row,column, so level 3, row 5, column 7 gives "3:5,7".
    StringBuilder stringBuilder = new StringBuilder(30);
    stringBuilder.append(level);
    stringBuilder.append(':');
    stringBuilder.append(row);
    stringBuilder.append(',');
    stringBuilder.append(column);
    return stringBuilder.toString();
  }
}
