/*
 * Tests each segment of the first shape against an ILcdArc through
 * SegmentPointCloudIntersection.intersectSegmentEllipse. relate gives that crossing test for masks
 * 1 and 65, and false for masks 17, 33 and any other. relateAndCollect adds found points to the
 * caller's buffer unless stopFirst ends it at the first hit.
 */
package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;

class PolylineSegmentRelation extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }
    switch (predicateMask) {
      case 17:
        return false;
      case 65:
        return relateAndCollect(shape1, shape2, null, true);
      case 33:
        return false;
      case 1:
        // Mask 1 is the crossing test alone; vertex containment is not checked for this pair.
        return relate(shape1, shape2, 65);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer result, boolean stopFirst) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }

    Ellipse2D2 poly1 = (Ellipse2D2) shape1;
    ILcdArc poly2 = (ILcdArc) shape2;

    // Fewer than two points means no segment is tested, so the outcome rests only on what result
    // already holds.
    int count = poly1.getPointCount();
    for (int i = 1; i < count; i++) {
      if (SegmentPointCloudIntersection.intersectSegmentEllipse(poly1.getPoint(i - 1), poly1.getPoint(i), poly2, result, stopFirst) && stopFirst) {
        return true;
      }
    }
    // A null result gives false, and points already in the buffer make the call report true.
    return result != null && result.getPointCount() > 0;
  }
}
