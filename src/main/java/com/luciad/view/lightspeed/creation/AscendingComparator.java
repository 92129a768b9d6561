/*
 * Comparator that casts both arguments to T and compares them in natural order; compare(1, 2) is
 * negative.
 */
package com.luciad.view.lightspeed.creation;

import java.util.Comparator;

class AscendingComparator<T extends Comparable<T>> implements Comparator {
  public int compareAscending(T o1, T o2) {
    return o1.compareTo(o2);
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareAscending((T) o1, (T) o2);
  }
}
