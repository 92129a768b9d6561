/*
 * Checks the first shape's points against the second shape, cast to an arc band, after
 * RelationSupport.areCompatible accepts the pair. Mask 1 holds if any point is contained and mask
 * 33 only if every point is. Masks 17, 65 and others give false, and relateAndCollect returns
 * false without collecting.
 */
package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdShape;

class PointSetAreaTypeRelation extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }
    Polygon2 poly1 = (Polygon2) shape1;
    ILcdArcBand area2 = (ILcdArcBand) shape2;

    // Zero points make mask 1 false but mask 33 true, because the all-points loop starts at true
    // and never runs.
    int count = poly1.getPointCount();
    switch (predicateMask) {
      case 65:
        return false;
      case 1:
        boolean res3 = false;
        for (int i = 0; i < count && !res3; i++) {
          res3 = area2.contains2D(poly1.getPoint(i));
        }
        return res3;
      case 17:
        return false;
      case 33:
        boolean res2 = true;
        for (int i = 0; i < count && res2; i++) {
          res2 = area2.contains2D(poly1.getPoint(i));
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
