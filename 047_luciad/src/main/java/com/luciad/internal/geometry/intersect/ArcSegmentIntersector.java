/*
 * Decides relations between one arc segment and an ellipse, and searches for boundary crossings
 * over the whole ellipse. The relation method takes an integer code and settles most cases from
 * whether each endpoint is inside the ellipse. It calls ArcHelper.solveArcDistance only when code
 * 65 is reached with both endpoints outside. The second method hands the whole job to
 * EllipseBoundaryIntersector.intersectBoundaries.
 */
package com.luciad.internal.geometry.intersect;

import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.Geometry2D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class ArcSegmentIntersector {

  /**
   * Tests the relation of the given type between a segment and an ellipse.
   */
  static boolean intersectsEllipse(ILcdPoint arcSegmentStart, ILcdPoint arcSegmentEnd, Geometry2D aEllipse, double aRadius,
                                   int aType, double aTolerance, double aMaxStep, ILcd2DEditablePoint aWorkPoint2D) {
    switch (aType) {
    case 17:
      return false;
    case 1:
      // Code 1 holds as soon as either endpoint is contained. Otherwise it re-enters with code 65,
      // which with both endpoints outside goes on to search for a crossing.
      return aEllipse.contains2D(arcSegmentStart) || aEllipse.contains2D(arcSegmentEnd) ||
             intersectsEllipse(arcSegmentStart, arcSegmentEnd, aEllipse, aRadius,
                               65, aTolerance, aMaxStep, aWorkPoint2D);
    case 33:
      return aEllipse.contains2D(arcSegmentStart) && aEllipse.contains2D(arcSegmentEnd);
    case 65: {
      boolean arcSegmentStartContained = aEllipse.contains2D(arcSegmentStart);
      boolean arcSegmentEndContained = aEllipse.contains2D(arcSegmentEnd);
      double norm_dist;
      // Both points inside: no boundary crossing; exactly one point inside: a crossing.
      if (arcSegmentStartContained && arcSegmentEndContained) {
        return false;
      }
      if (arcSegmentStartContained && !arcSegmentEndContained || !arcSegmentStartContained && arcSegmentEndContained) {
        return true;
      } else {
        // Both endpoints are outside, yet the segment can still pass through the ellipse. The
        // value from solveArcDistance is compared with 1.0, so 0.8 gives true and 1.3 gives false.
        norm_dist = ArcHelper.solveArcDistance(arcSegmentStart, arcSegmentEnd, aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(),
                                               aEllipse.getRotAngle(), aRadius, aTolerance, aMaxStep, aWorkPoint2D);
        return norm_dist <= 1.0;
      }
    }
    default:
      return false;
    }
  }

  static boolean intersectsEllipse(ILcdPoint segA, ILcdPoint segB, Geometry2D ellipse, double aWorldRadius, double aTolerance, double aMaxStep,
                                   ILcd2DEditablePoint aWorkPoint1, ILcd2DEditablePoint aWorkPoint2, PointBuffer aCollector, boolean aOnlyTest) {
    // Start angle 0 and extent 360 make the whole ellipse boundary take part. The collector and
    // the aOnlyTest flag are forwarded unchanged.
    return EllipseBoundaryIntersector.intersectBoundaries(segA, segB, ellipse.getCenter(), ellipse.getA(), ellipse.getB(),
                                                          ellipse.getRotAngle(), 0, 360, aWorldRadius, aTolerance, aMaxStep, aWorkPoint1, aWorkPoint2,
                                                          aCollector, aOnlyTest);
  }
}
