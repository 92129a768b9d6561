/*
 * Comparator that casts both arguments to T and swaps them, reversing natural order; compare(1, 2)
 * is positive.
 */
package com.luciad.view.lightspeed.creation;

import java.util.Comparator;

class DescendingComparator<T extends Comparable<T>> implements Comparator {
  public int compareDescending(T o1, T o2) {
    return o2.compareTo(o1);
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareDescending((T) o1, (T) o2);
  }
}
