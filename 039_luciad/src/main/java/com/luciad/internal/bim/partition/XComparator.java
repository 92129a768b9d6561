package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.model.element.BimElement;

import java.util.Comparator;

class XComparator implements Comparator<BimElement> {

  @Override
  public int compare(BimElement o1, BimElement o2) {
    // Orders by reference point X, ascending.
    return Double.compare(o1.getReferencePoint().getX(), o2.getReferencePoint().getX());
  }
}
