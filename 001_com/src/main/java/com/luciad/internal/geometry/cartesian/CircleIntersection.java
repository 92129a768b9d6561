/*
 * Tests a segment against a circle as a special case of arc intersection. intersectsSegment hands
 * the circle to ArcIntersection as a 360-degree sweep from angle 0. relate maps numeric relation
 * codes onto containment checks on the circle shape and onto that segment test.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

class CircleIntersection {

  /**
   * Containment uses aCircle, while the crossing test uses aCircleCenter and aRadius, so both must
   * describe the same circle. Code 17 and unknown codes give false.
   */
  public static boolean relate(double aX1, double aY1, double aX2, double aY2, ILcdShape aCircle, ILcdPoint aCircleCenter, double aRadius, int aRel) {
    switch (aRel) {
      case 1: {
        // an end point lies inside the circle or the segment crosses its boundary
        return aCircle.contains2D(aX1, aY1) || aCircle.contains2D(aX2, aY2) || relate(aX1, aY1, aX2, aY2, aCircle, aCircleCenter, aRadius, 65);
      }
      case 17: {
        return false;
      }
      case 33: {
        // both end points inside the circle
        return aCircle.contains2D(aX1, aY1) && aCircle.contains2D(aX2, aY2);
      }
      case 65: {
        // the segment crosses the circle
        return intersectsSegment(aX1, aY1, aX2, aY2, aCircleCenter, aRadius, null, true);
      }
      default:
        return false;
    }
  }

  public static boolean intersects(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aCircleCenter, double aRadius, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    return intersectsSegment(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aCircleCenter, aRadius, aPointListSFCT, aIntersectionTestOnly);
  }

  public static boolean intersectsSegment(double x1, double y1, double x2, double y2, ILcdPoint aCircleCenter, double aRadius, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // A start of 0 and a sweep of 360 degrees turn the arc into the full circle.
    return ArcIntersection.intersects(x1, y1, x2, y2,
                                      aCircleCenter.getX(), aCircleCenter.getY(),
                                      aRadius,
                                      0.0, 360.0,
                                      aPointListSFCT,
                                      aIntersectionTestOnly);
  }
}
