/*
 * Decides how a line segment relates to a circle and finds where the segment crosses it. The
 * point-based methods only unpack coordinates and defer to their XY forms. Intersection is handed
 * to LineArcIntersection.intersectArc as an arc starting at 0 degrees with a 360 degree sweep, so
 * the circle is treated as one full arc. The topology check dispatches on an integer relation
 * code: 33 needs both endpoints inside the circle shape, 17 is always false, 1 accepts either
 * endpoint inside or a crossing, and 65 runs the intersection in test-only mode.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

/**
 * Line with Circle intersection utilities.
 */
class LineCircleIntersection {

  /**
   * aCircle answers the containment questions while aCircleCenter and aRadius drive the crossing
   * test, so callers must pass values that describe the same circle.
   */
  public static boolean checkCircleTopology(ILcdPoint aP1, ILcdPoint aP2, ILcdShape aCircle,
                                            ILcdPoint aCircleCenter, double aRadius,
                                            int aRel) {
    return checkCircleTopologyXY(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aCircle, aCircleCenter, aRadius, aRel);
  }

  public static boolean checkCircleTopologyXY(double aX1, double aY1, double aX2, double aY2,
                                              ILcdShape aCircle,
                                              ILcdPoint aCircleCenter, double aRadius,
                                              int aRel) {
    switch (aRel) {
      case 33:
        return aCircle.contains2D(aX1, aY1)
                && aCircle.contains2D(aX2, aY2);
      case 17:
        return false;
      case 1:
        // Code 1 evaluates the cheap endpoint containment tests first and calls the crossing test
        // for code 65 only when both endpoints are outside.
        return aCircle.contains2D(aX1, aY1)
                || aCircle.contains2D(aX2, aY2)
                || checkCircleTopologyXY(aX1, aY1,
                                         aX2, aY2,
                                         aCircle, aCircleCenter, aRadius, 65);
      case 65:
        // A null point list works here because test-only mode returns on the first accepted hit
        // before any point is added, and intersectArc checks the list for null before counting its
        // points.
        return intersectCircleXY(aX1, aY1, aX2, aY2, aCircleCenter, aRadius,
                                 null, true);
      default:
        return false;
    }
  }

  public static boolean intersectCircle(ILcdPoint aP1, ILcdPoint aP2,
                                        ILcdPoint aCircleCenter, double aRadius,
                                        ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    return intersectCircleXY(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aCircleCenter, aRadius,
                             aPointListSFCT, aIntersectionTestOnly);
  }


  public static boolean intersectCircleXY(double x1, double y1,
                                          double x2, double y2,
                                          ILcdPoint aCircleCenter, double aRadius,
                                          ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // A start angle of 0 with a 360 degree sweep lets the arc code treat the whole circle as one
    // arc, so the same routine serves circles and arcs.
    return LineArcIntersection.intersectArc(x1, y1, x2, y2,
                                            aCircleCenter.getX(), aCircleCenter.getY(), aRadius,
                                            0, 360, aPointListSFCT, aIntersectionTestOnly);
  }

}
