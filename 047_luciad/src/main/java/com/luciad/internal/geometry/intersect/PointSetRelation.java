/*
 * Compares two point sets by asking op1's contains2D about each point of op2, after a bounding-box
 * rejection; code 33 is code 17 with the operands swapped.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Polygon2;
import com.luciad.shape.ILcdShape;

/**
 * Provides relations between two sets of points.
 */
class PointSetRelation extends IntersectionOperator {

  @Override
  public boolean relate(ILcdShape op1, ILcdShape op2, int relate) {
    if (!RectangleRelation.boundsIntersect(op1, op2)) {
      return false;
    }
    Polygon2 points1 = (Polygon2) op1;
    final int points2PointCount = ((Polygon2) op2).getPointCount();

    switch (relate) {
      case 1:
        boolean intersects = false;
        int pointIndex2 = 0;
        while (!intersects && pointIndex2 < points2PointCount) {
          // True at the first op2 point that op1 contains; an empty op2 yields false.
          intersects = points1.contains2D(((Polygon2) op2).getPoint(pointIndex2));
          pointIndex2++;
        }
        return intersects;

      case 17:
        boolean contains = true;
        // An empty op1 contains nothing, while an empty op2 inside a non-empty op1 still yields
        // true because the loop never runs.
        if (points1.getPointCount() == 0) {
          contains = false;
        }

        int pointIndex1 = 0;
        while (contains && pointIndex1 < points2PointCount) {
          contains = points1.contains2D(((Polygon2) op2).getPoint(pointIndex1));
          pointIndex1++;
        }
        return contains;

      case 33:
        // With op1 {A} and op2 {A, B}, this asks whether op2 contains A, so the result is true.
        return relate(op2, op1, 17);

      case 65:
        return false;
    }

    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape op1, ILcdShape op2, PointBuffer intersectionPointBuffer, boolean returnFirstOnly) {
    return false;
  }

}
