/*
 * Orders IndexedEntry objects by ascending y of their source point, returning 0 on ties; compare
 * casts its arguments, so only IndexedEntry may be passed.
 */
package com.luciad.internal.transform;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
class YComparator implements Comparator {
  public int compareY(IndexedEntry aO1, IndexedEntry aO2) {
    double firstY = aO1.source.getY();
    double secondY = aO2.source.getY();
    return firstY < secondY ? -1 : (firstY > secondY ? 1 : 0);
  }

  @Override
  public int compare(Object aO1, Object aO2) {
    return compareY((IndexedEntry) aO1, (IndexedEntry) aO2);
  }
}
