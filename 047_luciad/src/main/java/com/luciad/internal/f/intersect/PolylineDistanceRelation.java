/*
 * Relates the first shape's vertices and segments to a second shape. Mask 65 tests each
 * consecutive vertex pair with SegmentCircleIntersection, using the scale from
 * IntersectionCollector.scaleOf and the point it is given. Mask 33 needs every vertex inside
 * shape2, mask 1 accepts a contained vertex or a crossing, and mask 17 and unknown masks are
 * false. relateAndCollect skips the compatibility check, so direct callers must pass an Ellipse2D2
 * first.
 */
package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.Point3D;

class PolylineDistanceRelation extends IntersectionOperator {

  /**
   * Passed to scaleOf and then to every segment test in the same call; shared across calls on this
   * instance.
   */
  private Point3D scratchPoint = new Point3D();

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }
    Ellipse2D2 poly1 = (Ellipse2D2) shape1;
    ILcdShape shape2D = shape2;
    int count = poly1.getPointCount();
    switch (predicateMask) {
      case 17:
        return false;
      case 65:
        return relateAndCollect(shape1, shape2, null, true);
      case 33:
        // shape must be entirely contained in area
        boolean res = true;
        for (int i = 0; res && i < count; i++) {
          res &= shape2D.contains2D(poly1.getPoint(i));
        }
        // Only vertices decide this mask here; unlike the area variant, no crossing test is added.
        return res;
      case 1:
        // at least one point inside the area, or the outlines intersect
        boolean res2 = false;
        for (int i = 0; !res2 && i < count; i++) {
          res2 = shape2D.contains2D(poly1.getPoint(i));
        }
        // The segment scan runs only when no vertex was inside.
        return res2 || relate(shape1, shape2, 65);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer result, boolean stopFirst) {
    Ellipse2D2 poly1 = (Ellipse2D2) shape1;

    // Scale and scratchPoint stay fixed for the whole loop, computed once from shape2.
    double scale = IntersectionCollector.scaleOf(shape2, scratchPoint);

    int count = poly1.getPointCount();
    for (int i = 1; i < count; i++) {
      // An early return happens only with stopFirst; otherwise every segment's hits go into
      // result.
      if (SegmentCircleIntersection.intersectSegmentCircle(poly1.getPoint(i - 1), poly1.getPoint(i), scratchPoint, scale, result, stopFirst) && stopFirst) {
        return true;
      }
    }
    // A null result gives false, and any points already in the buffer give true.
    return result != null && result.getPointCount() > 0;
  }
}
