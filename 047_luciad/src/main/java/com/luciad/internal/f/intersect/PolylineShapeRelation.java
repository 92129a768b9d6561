/*
 * Relates the first shape's vertices and segments to a Geometry2D. Mask 65 sends every consecutive
 * vertex pair to SegmentShapeIntersection. Mask 1 accepts a contained vertex or any crossing, mask
 * 33 requires every vertex to be contained, and mask 17 or unknown masks give false.
 * relateAndCollect casts without the compatibility check relate performs, so direct callers must
 * supply an Ellipse2D2 and a Geometry2D.
 */
package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdShape;

class PolylineShapeRelation extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }
    Ellipse2D2 poly1 = (Ellipse2D2) shape1;
    Geometry2D shape2D = (Geometry2D) shape2;

    int count = poly1.getPointCount();
    switch (predicateMask) {
      case 17:
        return false;
      case 65:
        return relateAndCollect(shape1, shape2, null, true);
      case 33:
        // shape must be entirely contained in area
        boolean res = true;
        // With zero vertices the loop never runs, so mask 33 returns true; the first vertex
        // outside stops the loop.
        for (int i = 0; res && i < count; i++) {
          res &= shape2D.contains2D(poly1.getPoint(i));
        }
        return res;
      case 1:
        // at least one point inside the area, or the outlines intersect
        boolean res2 = false;
        for (int i = 0; !res2 && i < count; i++) {
          res2 = shape2D.contains2D(poly1.getPoint(i));
        }
        // The segment scan runs only when no vertex was found inside.
        return res2 || relate(shape1, shape2, 65);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer result, boolean stopFirst) {
    Ellipse2D2 poly1 = (Ellipse2D2) shape1;
    Geometry2D shape2D = (Geometry2D) shape2;

    int count = poly1.getPointCount();
    for (int i = 1; i < count; i++) {
      // The segment test appends its hits to result; with stopFirst the first hit returns at once.
      if (SegmentShapeIntersection.intersectSegmentShape(poly1.getPoint(i - 1), poly1.getPoint(i), shape2D, result, stopFirst) && stopFirst) {
        return true;
      }
    }
    // A null result gives false, and a buffer with earlier points gives true even with no new
    // crossing.
    return result != null && result.getPointCount() > 0;
  }
}
