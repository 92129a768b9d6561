package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Point2;
import com.luciad.shape.Shape2;

/**
 * Provides relations with a Point2 through contains2D.
 */
class PointRelation extends IntersectionOperator {

  /**
   * op2 must be a Point2 for codes 1 and 17, which run the same test.
   */
  @Override
  public boolean relate(Shape2 op1, Shape2 op2, int relate) {
    switch (relate) {
      case 1:
        return op1.contains2D((Point2) op2);
      case 17:
        return op1.contains2D((Point2) op2);
      // Only a Point2 op1 is tested. Any other op1 falls through to false.
      case 33:
        if (op1 instanceof Point2) {
          return op2.contains2D((Point2) op1);
        }
    }
    return false;
  }

  @Override
  public boolean relateAndCollect(Shape2 op1, Shape2 op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) {
    return false;
  }
}
