/*
 * Sorts PointCandidate objects nearest first by their distance from one fixed origin, measured
 * with the owning GeometryHelper's ops. Ties return 0, so the stable Collections.sort keeps such
 * candidates in their collected order.
 */
package com.luciad.internal.outline.merge;

import com.luciad.shape.ILcdPoint;

import java.util.Comparator;

class DistanceComparator implements Comparator{
  final ILcdPoint origin;
  final GeometryHelper owner;

  DistanceComparator(GeometryHelper owner, ILcdPoint origin) {
    this.owner = owner;
    this.origin = origin;
  }

  public int compareDistance(PointCandidate o1, PointCandidate o2) {
    double dist1 = owner.ops.distance(origin, o1.fPoint);
    double dist2 = owner.ops.distance(origin, o2.fPoint);
    if (dist1 < dist2) return -1;
    if (dist1 > dist2) return 1;
    return 0;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareDistance((PointCandidate)o1, (PointCandidate)o2);
  }
}
