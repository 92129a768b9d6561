/*
 * Checks the first shape's points against an ILcdArc's containment after
 * RelationSupport.areCompatible accepts the pair. Mask 1 needs one contained point and mask 33
 * needs all. Masks 17, 65 and unknown masks are false, and relateAndCollect returns false without
 * collecting.
 */
package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;

class PointSetPolygonRelation extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }
    Polygon2 poly1 = (Polygon2) shape1;
    ILcdArc poly2 = (ILcdArc) shape2;

    // No points means mask 1 gives false and mask 33 gives true, since the all-points loop begins
    // at true.
    int count = poly1.getPointCount();
    switch (predicateMask) {
      case 65:
        return false;
      case 1:
        boolean res = false;
        for (int i = 0; i < count && !res; i++) {
          res = poly2.contains2D(poly1.getPoint(i));
        }
        return res;
      case 17:
        return false;
      case 33:
        boolean res2 = true;
        for (int i = 0; i < count && res2; i++) {
          res2 = poly2.contains2D(poly1.getPoint(i));
        }
        return res2;
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer result, boolean stopFirst) {
    return false;
  }
}
