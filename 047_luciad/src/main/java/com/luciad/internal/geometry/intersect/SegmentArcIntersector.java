/*
 * Finds where a segment crosses a circular arc on a sphere of radius worldRadius. The full
 * overload first classifies both end points against the circle. Both inside means no crossing, and
 * one inside means a single crossing searched between them. Both outside uses
 * ArcHelper.solveArcDistance to place a point in aWorkPoint1, which, when inside the circle,
 * splits the segment into two single-crossing halves. findCrossingAngle locates each crossing with
 * a Brent-Dekker search, writes it to aWorkPoint2 and checks its angle against the arc's start
 * angle and extent.
 */
package com.luciad.internal.geometry.intersect;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditablePoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class SegmentArcIntersector {

  static boolean crossesCircle(ILcdPoint segA,
                               ILcdPoint segB,
                               ILcdCurve arc,
                               double aRadius,
                               double aTolerance,
                               double aMaxStep,
                               ILcd2DEditablePoint aWorkPoint1,
                               ILcd2DEditablePoint aWorkPoint2,
                               PointBuffer aCollector,
                               boolean aOnlyBoolean) {
    // center starts empty and is handed to ArcHelper.arcLengthToPoint before it is used as the
    // circle center. Java evaluates arguments from left to right, so that call runs before the
    // center is read.
    EditablePoint center = new EditablePoint();
    TLcdEllipsoid ell = ArcHelper.createPoint(aRadius);
    return crossesCircle(segA, segB, center, ArcHelper.arcLengthToPoint(arc, ell, center), ArcHelper.arcExtent(arc, ell), ArcHelper.arcLength(arc, ell),
                         aRadius, aTolerance, aMaxStep, aWorkPoint1, aWorkPoint2, aCollector, aOnlyBoolean);
  }

  static boolean crossesCircle(ILcdPoint segA,
                               ILcdPoint segB,
                               ILcdPoint arcCenter,
                               double circleLength,
                               double startAngle,
                               double arcExtent,
                               double worldRadius,
                               double aTolerance,
                               double aMaxStep,
                               ILcd2DEditablePoint aWorkPoint1,
                               ILcd2DEditablePoint aWorkPoint2,
                               PointBuffer aCollector,
                               boolean aOnlyTest) {
    boolean segAInsideCircle = GeodesyUtil.isWithinDistance(arcCenter, circleLength, worldRadius, segA);
    boolean segBInsideCircle = GeodesyUtil.isWithinDistance(arcCenter, circleLength, worldRadius, segB);
    // If both points are inside the circle, the segment does not cross it.
    if (segAInsideCircle && segBInsideCircle) {
      return false;
    }
    // aWorkPoint1 is created when null because solveArcDistance writes its result into it.
    if (aWorkPoint1 == null) {
      aWorkPoint1 = new GeodesicPoint();
    }
    // If both points are outside the circle, the segment might cross the circle twice.
    if (!segAInsideCircle && !segBInsideCircle) {
      // Equal axes and rotation 0 describe a circle. The return value is not used; only the point
      // written to aWorkPoint1 is read.
      ArcHelper.solveArcDistance(segA, segB, arcCenter, circleLength, circleLength, 0, worldRadius, aTolerance, aMaxStep, aWorkPoint1);
      // If that point is still outside, the segment misses the circle and control falls through to
      // return false.
      if (GeodesyUtil.isWithinDistance(arcCenter, circleLength, worldRadius, aWorkPoint1)) {
        // The first half runs from segA to aWorkPoint1 and the second from segB to aWorkPoint1.
        // Both calls write to aWorkPoint2, so the first crossing must be collected before the
        // second call overwrites it.
        boolean firstPointInWorldCircle = findCrossingAngle(segA, aWorkPoint1, arcCenter, circleLength, startAngle, arcExtent, worldRadius, aTolerance,
                                                            aMaxStep, aWorkPoint2);
        if (firstPointInWorldCircle) {
          if (aOnlyTest) {
            return true;
          } else {
            ArcHelper.addUniquePoint(aWorkPoint2, aCollector);
          }
        }
        boolean lastPointInWorldCircle = findCrossingAngle(segB, aWorkPoint1, arcCenter, circleLength, startAngle, arcExtent, worldRadius, aTolerance,
                                                           aMaxStep, aWorkPoint2);
        if (lastPointInWorldCircle) {
          if (aOnlyTest) {
            return true;
          } else {
            ArcHelper.addUniquePoint(aWorkPoint2, aCollector);
          }
        }
        return firstPointInWorldCircle || lastPointInWorldCircle;
      }
    } else {
      // Otherwise just check whether we cross the point in between.
      boolean pointInWorldCircle = findCrossingAngle(segA, segB, arcCenter, circleLength, startAngle, arcExtent, worldRadius, aTolerance, aMaxStep, aWorkPoint2);
      if (pointInWorldCircle) {
        if (aOnlyTest) {
          return true;
        } else {
          ArcHelper.addUniquePoint(aWorkPoint2, aCollector);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Finds where the segment crosses the given spherical circle, stores that point in aWorkPoint2 and returns
   * whether it lies within the angular range of the arc.
   */
  private static boolean findCrossingAngle(ILcdPoint aSegA,
                                           ILcdPoint aSegB,
                                           ILcdPoint aCircleCenter,
                                           double aCircleLength,
                                           double aStartAngle,
                                           double aArcExtent,
                                           double aWorldRadius,
                                           double aTolerance,
                                           double aMaxStep,
                                           ILcd2DEditablePoint aWorkPoint2) {
    // The segment length is in world units, taken from the angular distance between the end
    // points.
    double segLength = GeodesyUtil.angularDistance(aSegA, aSegB) * 0.017453292519943295 * aWorldRadius;
    // The step tolerance is the larger of aMaxStep and aTolerance × length, divided by 20. For
    // example, maxStep 5, tolerance 1e-6 and length 1000 give max(5, 0.001) / 20 = 0.25.
    double tol = Math.max(aMaxStep, aTolerance * segLength) / 20.;
    if (tol == 0) {
      tol = aCircleLength / 6.3711E6;
    }
// If the segment is very short, just check the angle of the start point as seen from the circle center.
    if (segLength <= tol) {
      aWorkPoint2.move2D(aSegA);
      return TLcdCartesian.containsAngle(aStartAngle, aArcExtent, 90.0 - GeodesyUtil.forwardAzimuth(aCircleCenter,
                                                                                                aSegA) * 57.29577951308232);
    } else {
      // xTest expresses that tolerance in t, where t runs from 0 at aSegA to 1 at aSegB; the
      // values above give 0.25 / 1000 = 2.5e-4.
      double xTest = tol / segLength;
      double bearing12 = GeodesyUtil.forwardAzimuth(aSegA, aSegB) * 57.29577951308232;
      // This initial azimuth from the center to aSegB is what the final angle check uses if the
      // loop stops before taking any step.
      double bearing13 = GeodesyUtil.forwardAzimuth(aCircleCenter, aSegB) * 57.29577951308232;
      double dist13 = GeodesyUtil.angularDistance(aCircleCenter, aSegA) * 0.017453292519943295 *
                      aWorldRadius;
      double dist23 = GeodesyUtil.angularDistance(aCircleCenter, aSegB) * 0.017453292519943295 *
                      aWorldRadius;
      // f1 and f2 are the signed distances from the circle at t = 0 and t = 1. With one end inside
      // and one outside, they have opposite signs.
      double f1 = dist13 - aCircleLength;
      double f2 = dist23 - aCircleLength;
      aWorkPoint2.move2D(aSegB);
      // a is the current best estimate, starting at t = 1, b is the previous one, and c is the
      // point that keeps the sign change with a. fc starts as the value at c = 0.
      double b = 0;
      double a = 1;
      double c = b;
      double fc = f1;
//Brent-Dekker method (finds where the distance to the circle center equals the circle length).
      int maxIter = (int) Math.ceil(Math.abs(Math.log(xTest) / Math.log(2.)));
      maxIter++;
      for (int i = 0; i < maxIter; i++) {
        double xm, s, p, q, r;
        double prev_step = a - b;
        // The estimates are swapped so that a always holds the end with the smaller residual.
        if (Math.abs(fc) < Math.abs(f2)) {
          b = a;
          a = c;
          c = b;
          f1 = f2;
          f2 = fc;
          fc = f1;
        }
        // tol1 combines a machine-precision term with half of xTest.
        double tol1 = 2.0E-16 * Math.abs(a) + xTest / 2;
        xm = (c - a) / 2;
        if (Math.abs(xm) <= tol1 || f2 == 0) {
          break;
        }
//Choose bisection or interpolation; for bisection the step stays xm
        if (Math.abs(prev_step) >= tol1 && Math.abs(f1) > Math.abs(f2)) {
//Interpolation
          double cb = c - a;
          s = f2 / f1;
          if (b == c) {
//Linear
            p = cb * s;
            q = 1 - s;
          } else {
//Inverse quadratic
            q = f1 / fc;
            r = f2 / fc;
            p = s * (cb * q * (q - r) - (a - b) * (r - 1));
            q = (q - 1) * (r - 1) * (s - 1);
          }
          if (p > 0) {
            q = -q;
          } else {
            p = -p;
          }
          // The interpolated step is accepted only if it stays well inside the bracket and is
          // smaller than half the previous step. Otherwise the bisection step xm is kept.
          if (p < 0.75 * cb * q - Math.abs(tol1 * q) / 2 && p < Math.abs(prev_step * q / 2)) {
            xm = p / q;
          }
        }
        // The step is never smaller than tol1, so every iteration moves a.
        if (Math.abs(xm) < tol1) {
          if (xm > 0.0) {
            xm = tol1;
          } else {
            xm = -tol1;
          }
        }
        b = a;
        f1 = f2;
        a = a + xm;
        // t is turned back into an angular distance in degrees, and the trial point is placed
        // along the initial bearing from aSegA.
        double dist12 = a * segLength / aWorldRadius * 57.29577951308232;
        GeodesyUtil.destinationPoint(aSegA, dist12, bearing12, aWorkPoint2);
        bearing13 = GeodesyUtil.forwardAzimuth(aCircleCenter, aWorkPoint2) * 57.29577951308232;
        dist13 = GeodesyUtil.angularDistance(aCircleCenter, aWorkPoint2) *
                 0.017453292519943295 * aWorldRadius;
        f2 = dist13 - aCircleLength;
        // If the new value has the same sign as fc, c moves to the previous estimate so that [a,
        // c] still brackets a sign change.
        if ((f2 > 0 && fc > 0) || (f2 < 0 && fc < 0)) {
          c = b;
          fc = f1;
        }
      }
      // 90 minus the azimuth from the center converts the crossing's direction into the arc-angle
      // convention used by containsAngle.
      return TLcdCartesian.containsAngle(aStartAngle, aArcExtent, 90.0 - bearing13);
    }
  }
}
