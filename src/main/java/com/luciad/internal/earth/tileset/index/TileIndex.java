package com.luciad.internal.earth.tileset.index;

/**
 * Index of a tile in a tile pyramid: its level, column and row. It can be changed with
 * {@link #set(int, long, long)}, so one instance can be reused as a look-up key; a key that is
 * stored in a map must be a {@link #copy()}.
 */
public class TileIndex {

  private int level;
  private long column;
  private long row;

  public TileIndex() {
  }

  public TileIndex(int aLevel, long aColumn, long aRow) {
    set(aLevel, aColumn, aRow);
  }

  public void set(int aLevel, long aColumn, long aRow) {
    level = aLevel;
    column = aColumn;
    row = aRow;
  }

  /**
   * @return a new index with the same level, column and row
   */
  public TileIndex copy() {
    return new TileIndex(level, column, row);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!(aObject instanceof TileIndex)) {
      return false;
    }
    TileIndex other = (TileIndex) aObject;
    return level == other.level && column == other.column && row == other.row;
  }

  @Override
  public int hashCode() {
    int result = level;
    result = 31 * result + Long.hashCode(column);
    result = 31 * result + Long.hashCode(row);
    return result;
  }

  @Override
  public String toString() {
    return "TileIndex[level " + level + ", column " + column + ", row " + row + "]";
  }
}
