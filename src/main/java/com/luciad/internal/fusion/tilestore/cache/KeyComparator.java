/*
 * Orders geometry entries by row, then by column, returning the difference; for example, (1,5)
 * against (1,2) gives 3.
 */
package com.luciad.internal.fusion.tilestore.cache;

import java.util.Comparator;

class KeyComparator implements Comparator {

  public int compareKeys(GeometryEntry k1, GeometryEntry k2) {
    return k1.row == k2.row ? k1.col - k2.col : k1.row - k2.row;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareKeys((GeometryEntry) o1, (GeometryEntry) o2);
  }

}
