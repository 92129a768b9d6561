/*
 * Checks the points of the second shape against the first shape's containment once
 * RelationSupport.areCompatible accepts the pair. Mask 1 is true when any point is contained. Mask
 * 17 is true when every point is contained and the first shape has more than one point. Masks 33,
 * 65 and unknown masks give false, and relateAndCollect collects nothing and returns false.
 */
package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdShape;

class PointSetAreaRelation extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }
    Ellipse2D2 poly1 = (Ellipse2D2) shape1;
    Polygon2 poly2 = (Polygon2) shape2;

    // With a count of 0, mask 1 gives false because the loop never runs. Mask 17 gives true once
    // the point-count guard passes, since its loop starts from true.
    int count = poly2.getPointCount();
    switch (predicateMask) {
      case 33:
        return false;
      case 1:
        boolean res3 = false;
        for (int i = 0; !res3 && i < count; i++) {
          res3 = poly1.contains2D(poly2.getPoint(i));
        }
        return res3;
      case 17:
        // all points of the second shape must lie in the first
        if (poly1.getPointCount() <= 1) {
          return false;
        }
        boolean res = true;
        for (int i = 0; res && i < count; i++) {
          res = poly1.contains2D(poly2.getPoint(i));
        }
        return res;
      case 65:
        return false;
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer result, boolean stopFirst) {
    return false;
  }
}
