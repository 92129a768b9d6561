/*
 * Filters boundary entries by Y relative to two path points.
 */
package com.luciad.internal.transform;

import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.ILcdFilter;

class YRangeFilter implements ILcdFilter {
  final MutablePoint2D startPoint;
  final MutablePoint2D endPoint;
  final PathClipper owner;

  YRangeFilter(PathClipper owner, MutablePoint2D startPoint, MutablePoint2D endPoint) {
    this.owner = owner;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
  }

  public boolean isStrictlyBetweenY(IndexedEntry entry) {
    // Accepts when entry Y and endPoint Y lie strictly on the same side of startPoint Y: with
    // start 10 and end 5, an entry Y of 7 or 2 passes, while 10 or 12 fails.
    return Math.signum(startPoint.getY() - endPoint.getY()) * Math.signum(startPoint.getY() - entry.getSource().getY()) > 0;
  }

  @Override
  public boolean accept(Object anObject) {
    return isStrictlyBetweenY((IndexedEntry) anObject);
  }
}
