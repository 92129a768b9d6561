package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.model.element.BimElement;

import java.util.Comparator;

class YComparator implements Comparator<BimElement> {

  @Override
  public int compare(BimElement o1, BimElement o2) {
    // Orders by reference point Y, ascending.
    return Double.compare(o1.getReferencePoint().getY(), o2.getReferencePoint().getY());
  }
}
