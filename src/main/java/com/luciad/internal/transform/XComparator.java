/*
 * Orders IndexedEntry objects by ascending x of their source point, returning 0 on ties; compare
 * casts its arguments, so only IndexedEntry may be passed.
 */
package com.luciad.internal.transform;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
class XComparator implements Comparator {
  public int compareX(IndexedEntry aO1, IndexedEntry aO2) {
    double firstX = aO1.source.getX();
    double secondX = aO2.source.getX();
    return firstX < secondX ? -1 : (firstX > secondX ? 1 : 0);
  }

  @Override
  public int compare(Object aO1, Object aO2) {
    return compareX((IndexedEntry) aO1, (IndexedEntry) aO2);
  }
}
