/*
 * Orders SegmentIndex objects by ascending segment count through a raw Comparator.
 */
package com.luciad.internal.fusion.core.points;

import java.util.Comparator;

class OrderComparator implements Comparator {
  public int compareOrder(SegmentIndex i0, SegmentIndex i1) {
    return i0.getSegmentCount() - i1.getSegmentCount();
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Any argument that is not a SegmentIndex throws ClassCastException.
    return compareOrder((SegmentIndex)o1, (SegmentIndex)o2);
  }
}
