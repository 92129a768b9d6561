/*
 * Records one pending asynchronous tile fetch: its level, column and row, together with the
 * listener that will receive the result.
 */
package com.luciad.earth.elevation;

class TileRequest {

  final int level;
  final long column;
  final long row;

  final TileRequestListener listener;

  public TileRequest(int aLevel, long aColumn, long aRow, TileRequestListener aListener) {
    level = aLevel;
    column = aColumn;
    row = aRow;

    listener = aListener;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }

    TileRequest that = (TileRequest) aO;

    if (level != that.level) {
      return false;
    }
    if (column != that.column) {
      return false;
    }
    if (row != that.row) {
      return false;
    }
    // Two requests for the same position are still unequal unless they share the same listener;
    // TileRequestListener does not override equals, so this compares identity.
    if (!listener.equals(that.listener)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each long is folded by XORing its high 32 bits into its low bits; for example, a column of
    // 2^32 + 1 folds to 0.
    int result = (int) (column ^ (column >>> 32));
    result = 31 * result + (int) (row ^ (row >>> 32));
    result = 31 * result + level;
    result = 31 * result + listener.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "L" + level + " [" + column + "," + row + "]";
  }

}
