/*
 * Relates two vertex chains segment by segment through AngleUtil. Mask 65, and mask 1 which
 * delegates to it, is true when any segment of one chain intersects any segment of the other. Mask
 * 17 asks whether every segment of the second lies on some segment of the first, or, for a
 * one-point second shape, whether that point lies on one. Mask 33 is mask 17 with the shapes
 * swapped, and relateAndCollect records crossings through IntersectionCollector.
 */
package com.luciad.internal.f.intersect;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;

class PolylinePolylineRelation extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }
    Ellipse2D2 poly1 = (Ellipse2D2) shape1;
    Ellipse2D2 poly2 = (Ellipse2D2) shape2;

    int count1 = poly1.getPointCount();
    int count2 = poly2.getPointCount();
    switch (predicateMask) {
      case 1:
        return relate(shape1, shape2, 65);
      case 65:
        return relateAndCollect(shape1, shape2, null, true);
      case 17:
        // The first shape needs at least one segment and the second at least one point. For
        // example, counts 1 and 5 return false at once, as do 5 and 0.
        if (count1 <= 1 || count2 < 1) {
          return false;
        } else if (count2 > 1) {
          // Each segment j of the second chain must be covered by some segment of the first. The
          // first uncovered one ends the test with false.
          for (int j = 1; j < count2; j++) {
            boolean res = false;
            // Scanning stops at the first covering segment. For example, a three-point second
            // chain has two segments, and each needs one hit among the first chain's count1 - 1
            // segments.
            for (int i = 1; !res && i < count1; i++) {
              res = AngleUtil
                      .segmentContainsSegment(poly1.getPoint(i - 1).getX(), poly1.getPoint(i - 1).getY(), poly1.getPoint(i).getX(), poly1.getPoint(i).getY(),
                                              poly2.getPoint(j - 1).getX(), poly2.getPoint(j - 1).getY(), poly2.getPoint(j).getX(), poly2.getPoint(j).getY());
            }
            if (!res) {
              return false;
            }
          }
          return true;
        } else {
          // Single-point second shape: true if that point lies on any segment of the first.
          boolean res = false;
          for (int i = 1; !res && i < count1; i++) {
            res = AngleUtil.pointOnSegment(poly1.getPoint(i - 1).getX(), poly1.getPoint(i - 1).getY(),
                                           poly1.getPoint(i).getX(), poly1.getPoint(i).getY(),
                                           poly2.getPoint(0).getX(), poly2.getPoint(0).getY());
          }
          return res;
        }
      case 33:
        // The reversed call checks compatibility again on the swapped pair.
        return relate(shape2, shape1, 17);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer result, boolean stopFirst) {
    // No compatibility check is made here, so callers other than relate's mask-65 path must pass
    // two Ellipse2D2 shapes.
    Ellipse2D2 poly1 = (Ellipse2D2) shape1;
    Ellipse2D2 poly2 = (Ellipse2D2) shape2;

    int count1 = poly1.getPointCount();
    int count2 = poly2.getPointCount();
    // Every segment pair is tested. For example, 4 and 3 points give 3 × 2 = 6 segmentsIntersect
    // calls when no early return occurs.
    for (int i = 1; i < count1; i++) {
      for (int j = 1; j < count2; j++) {
        if (AngleUtil.segmentsIntersect(poly1.getPoint(i - 1), poly1.getPoint(i), poly2.getPoint(j - 1), poly2.getPoint(j))) {
          // stopFirst returns before collect runs, so on that path nothing is written and result
          // may be null.
          if (stopFirst) {
            return true;
          }
          IntersectionCollector.collect(poly1.getPoint(i - 1), poly1.getPoint(i), poly2.getPoint(j - 1), poly2.getPoint(j), result);
        }
      }
    }
    // A null result gives false, and a buffer already holding points gives true even if none were
    // added now.
    return result != null && result.getPointCount() > 0;
  }
}
