/*
 * Relates two point sets by containment. Mask 1 asks whether the first shape contains any point of
 * the second. Mask 17 asks whether it contains all of them, and mask 33 reruns mask 17 with the
 * shapes swapped. Mask 65 and unknown masks return false, as does relateAndCollect.
 */
package com.luciad.internal.f.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdShape;

class PointSetPointSetRelation extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape shape1, ILcdShape shape2, int predicateMask) {
    if (!RelationSupport.areCompatible(shape1, shape2)) {
      return false;
    }
    Polygon2 poly1 = (Polygon2) shape1;
    Polygon2 poly2 = (Polygon2) shape2;

    int count = poly2.getPointCount();
    switch (predicateMask) {
      case 65:
        return false;
      case 1:
        boolean res3 = false;
        for (int i = 0; i < count && !res3; i++) {
          res3 = poly1.contains2D(poly2.getPoint(i));
        }
        return res3;
      case 17:
        boolean res = true;
        // Without this check an empty first shape would pass mask 17 whenever the second is also
        // empty, because res starts at true.
        if (poly1.getPointCount() == 0) {
          res = false;
        }
        for (int i = 0; i < count && res; i++) {
          res = poly1.contains2D(poly2.getPoint(i));
        }
        return res;
      case 33:
        // The swap asks whether shape2 contains every point of shape1; the recursive call repeats
        // the compatibility check on the reversed pair.
        return relate(shape2, shape1, 17);
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer result, boolean stopFirst) {
    return false;
  }
}
