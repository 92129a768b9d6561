/*
 * Answers relations in which one side is a point, using the other shape's contains2D.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Provides relations with a Point2 through contains2D.
 */
class PointRelation extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape op1, ILcdShape op2, int relate) {
    switch (relate) {
      case 1:
        // Codes 1 and 17 share one test; op2 must be an ILcdPoint, or the cast throws
        // ClassCastException.
        return op1.contains2D((ILcdPoint) op2);
      case 17:
        return op1.contains2D((ILcdPoint) op2);
      case 33:
        // When op1 is not a point, code 33 falls out of the switch and gives false.
        if (op1 instanceof ILcdPoint) {
          return op2.contains2D((ILcdPoint) op1);
        }
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape op1, ILcdShape op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) {
    return false;
  }
}
