package com.luciad.internal.geometry;

import java.util.Comparator;
import java.util.TreeSet;

class SweepStatus extends TreeSet<Segment> {
  SweepStatus(Comparator<? super Segment> segmentComparator) {
    super(segmentComparator);
  }

  // rebuilds the tree so its segments are re-sorted against the current sweep position
  public void update() {
    Object[] retained = toArray();
    clear();
    for (Object retainedPoint : retained) {
      add((Segment) retainedPoint);
    }
  }
}
