/*
 * Key whose equality and hash code depend only on a value, a row and a column; the painter
 * reference is stored but not compared.
 */
package com.luciad.view.graphics;

class CacheKey {

  final NoOverlapLabelPainter painter;

  public CacheKey(NoOverlapLabelPainter noOverlapLabelPainter, Object obj, int i, int j) {
    painter = noOverlapLabelPainter;
    value = obj;
    row = i;
    column = j;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    CacheKey cachekey = (CacheKey) obj;
    if (row != cachekey.row) {
      return false;
    }
    if (column != cachekey.column) {
      return false;
    }
    // A null value matches only another null value; anything else is compared with equals.
    return value == null ? cachekey.value == null : value.equals(cachekey.value);
  }

  @Override
  public int hashCode() {
    // A null value hashes as 0, so row 1, column 2 gives 29*(29*0+1)+2 = 31.
    int i = value == null ? 0 : value.hashCode();
    i = 29 * i + row;
    i = 29 * i + column;
    return i;
  }

  Object value;
  int row;
  int column;
}
