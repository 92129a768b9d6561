package com.luciad.internal.transform;

import com.luciad.shape.Point2;

/**
 * Immutable pair of source and target points, stored with its position in the index's entry list.
 */
public class IndexedEntry {
  private final int index;
  /**
   * Package-private so the spatial index can read the source point directly.
   */
  final Point2 source;
  private final Point2 target;

  IndexedEntry(int aIndex, Point2 aSrc, Point2 aDst) {
    index = aIndex;
    source = aSrc;
    target = aDst;
  }

  public Point2 getSource() {
    return source;
  }

  public Point2 getTarget() {
    return target;
  }

  public int getIndex() {
    return index;
  }
}
