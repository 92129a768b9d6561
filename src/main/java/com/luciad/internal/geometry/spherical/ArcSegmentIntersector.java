package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdConstant;

/**
 * Utility class to test great circle segment versus circular arc intersection.
 */
class ArcSegmentIntersector {

  /**
   * Test if a great circle segment intersects with a circular arc.
   *
   * @param aP1                      The first end of the segment.
   * @param aP2                      The second end of the segment.
   * @param aCircularArc             The arc to intersect with.
   * @param aRadius                  The radius in meters of the underlying sphere.
   * @param aRelativeError           A relative error in the range [0,1]
   * @param aAbsoluteError           An absolute error in meters.
   * @param aTempPoint1              An auxiliary point.
   * @param aTempPoint2              An auxiliary point.
   * @param aPointList               The list to which the intersection points are added.
   * @param aIntersectionTestOnly    <code>true</code> to return as soon as an intersection is found, without adding it to the list.
   * @return <code>true</code> if the great circle segment intersects with the arc.
   */
  static boolean intersectsArc(ILcdPoint aP1, ILcdPoint aP2, ILcdCurve aCircularArc, double aRadius, double aRelativeError, double aAbsoluteError, ILcd2DEditablePoint aTempPoint1, ILcd2DEditablePoint aTempPoint2, ILinPointList aPointList, boolean aIntersectionTestOnly) {
    TLcdLonLatHeightPoint center = new TLcdLonLatHeightPoint();
    // The arc's center, radius and angles are derived on a sphere of aRadius meters, the same
    // sphere the segment test uses.
    TLcdEllipsoid sphericalEllipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
    // In addition to having an arc, the center and the angles are needed; these are about to be computed ...
    double radius = GeoBufferConverter.getCircularArcCenterAndRadius(aCircularArc, sphericalEllipsoid, center);
    double startAngle = GeoBufferConverter.getCircularArcStartAngle(aCircularArc, sphericalEllipsoid);
    double arcAngle = GeoBufferConverter.getCircularArcAngle(aCircularArc, sphericalEllipsoid);
    // radius is the arc's own radius in meters; aRadius goes on as the sphere radius.
    return intersectsArcSegment(aP1, aP2, center, radius, startAngle, arcAngle, aRadius, aRelativeError, aAbsoluteError, aTempPoint1, aTempPoint2, aPointList, aIntersectionTestOnly);
  }

  /**
   * Test if a great circle segment intersects with a circular arc.
   *
   * @param aP1                      The first end of the segment.
   * @param aP2                      The second end of the segment.
   * @param aCenter                  The center of the arc.
   * @param aRadius                  The radius of the circular arc in meters.
   * @param aStartAngle              The starting angle of the arc.
   * @param aArcAngle                The covered angle of the arc.
   * @param aSphereRadius            The radius of the underlying sphere.
   * @param aRelativeError           A relative error in the range [0,1]
   * @param aAbsoluteError           An absolute error in meters.
   * @param aTempPoint               An auxiliary point.
   * @param aTempPoint2              An auxiliary point.
   * @param aPointList               The list to which the intersection points are added.
   * @param aIntersectionTestOnly    <code>true</code> to return as soon as an intersection is found, without adding it to the list.
   * @return <code>true</code> if the great circle segment intersects with the arc.
   */
  static boolean intersectsArcSegment(ILcdPoint aP1,
                                      ILcdPoint aP2,
                                      ILcdPoint aCenter,
                                      double aRadius,
                                      double aStartAngle,
                                      double aArcAngle,
                                      double aSphereRadius,
                                      double aRelativeError,
                                      double aAbsoluteError,
                                      ILcd2DEditablePoint aTempPoint,
                                      ILcd2DEditablePoint aTempPoint2,
                                      ILinPointList aPointList,
                                      boolean aIntersectionTestOnly) {

    // Case 1. Both end points are in the circle. The segment does not cross the boundary.
    // Case 2. One end point is in the circle, the other is not. We search for the single crossing
    // with the boundary of the circle.
    // Case 3. Both end points are not in the circle. If there is an intersection, we need to search for it in both halves of the segment.
    boolean cp1 = TLcdSphereUtil.circleContains2D(aCenter, aRadius, aSphereRadius, aP1);
    boolean cp2 = TLcdSphereUtil.circleContains2D(aCenter, aRadius, aSphereRadius, aP2);

    if (cp1 && cp2) {
      // No intersection along the way
      return false;
    }
    // Only aTempPoint gets a fallback. aTempPoint2 receives every crossing and must be non-null.
    if (aTempPoint == null) {
      aTempPoint = new TLcdLonLatPoint();
    }
    // With exactly one end inside, distance-to-center minus the radius changes sign between aP1
    // and aP2, which the root search relies on.
    if (cp1 || cp2) {
      // Exactly one of P1 and P2 lies in the circle
      boolean is = findCircleCrossing(aP1, aP2, aCenter, aRadius, aStartAngle, aArcAngle, aSphereRadius, aRelativeError, aAbsoluteError, aTempPoint2);
      // false here can also mean the circle is crossed outside the arc's angular range.
      if (is) {
        // Test-only calls return before touching aPointList.
        if (aIntersectionTestOnly) {
          return true;
        }
        GeoBufferConverter.addPointIfNew(aTempPoint2, aPointList);
        return true;
      }
      return false;
    }
    // In case we come here, we know that we have two points that lie outside the circle.
    GeoBufferConverter.searchEllipseBoundaryPoint(aP1, aP2, aCenter, aRadius, aRadius, 0, aSphereRadius, aRelativeError, aAbsoluteError, aTempPoint);
    // With both axes equal to aRadius and rotation 0, the ellipse search covers the circle. Its
    // return value is ignored; only the point left in aTempPoint is used. If that point is
    // outside, the segment is taken to miss the circle.
    if (!TLcdSphereUtil.circleContains2D(aCenter, aRadius, aSphereRadius, aTempPoint)) {
      return false;
    }
    // The point found lies in the circle: search for a crossing in each half of the segment,
    // using aTempPoint as the common end point and aTempPoint2 for the result.
    boolean is1 = findCircleCrossing(aP1, aTempPoint, aCenter, aRadius, aStartAngle, aArcAngle, aSphereRadius, aRelativeError, aAbsoluteError, aTempPoint2);
    if (is1) {
      if (aIntersectionTestOnly) {
        return true;
      }
      GeoBufferConverter.addPointIfNew(aTempPoint2, aPointList);
    }
    // aTempPoint2 is reused, so the first crossing must already be in aPointList before this call
    // overwrites it. Searching from aP2 toward the same inner point finds the other crossing.
    boolean is2 = findCircleCrossing(aP2, aTempPoint, aCenter, aRadius, aStartAngle, aArcAngle, aSphereRadius, aRelativeError, aAbsoluteError, aTempPoint2);
    if (is2) {
      if (aIntersectionTestOnly) {
        return true;
      }
      GeoBufferConverter.addPointIfNew(aTempPoint2, aPointList);
    }
    // A test-only call reaching here found no crossing, so both flags are false.
    return is1 || is2;
  }

  /*
   * Find an intersection between a segment and an arc (both on the spherical reference sphere).
   * This method searches along the segment from aP1 towards aP2 for the point at distance aRadius
   * from the center, using Brent's root finding method, and then tests whether the azimuth from
   * the center to that point lies within the arc.
   *
   * @param aP1 The first point of the segment.
   * @param aP2 The second point of the segment.
   * @param aCenter The center of the circle on the reference sphere.
   * @param aRadius The radius of the circle on the reference sphere in meters.
   * @param aStartAngle The starting angle of the arc.
   * @param aArcAngle The covered angle of the arc.
   * @param aSphereRadius The radius of the spherical approximation
   * @param aRelativeError A relative error.
   * @param aAbsoluteError An absolute error in meters.
   * @param aResultSFCT An output parameter for the intersection point.
   * @return <code>true</code> of <code>false</code>, depending on whether there is an intersection with the given arc.
   */
  private static boolean findCircleCrossing(ILcdPoint aP1,
                                            ILcdPoint aP2,
                                            ILcdPoint aCenter,
                                            double aRadius,
                                            double aStartAngle,
                                            double aArcAngle,
                                            double aSphereRadius,
                                            double aRelativeError,
                                            double aAbsoluteError,
                                            ILcd2DEditablePoint aResultSFCT) {
    // greatCircleDistance is in degrees, and times π/180 and the sphere radius it gives meters.
    // For example, 1 degree on a 6371000 m sphere is about 111195 m.
    double dist12 = TLcdSphereUtil.greatCircleDistance(aP1, aP2) * TLcdConstant.DEG2RAD * aSphereRadius;
    double tolerance = Math.max(aAbsoluteError, aRelativeError * dist12);
    // Example: absolute 1 m, relative 1e-4 and a 100000 m segment give max(1, 10) / 20 = 0.5 m.
    tolerance /= 20;
    // A zero tolerance would make log(tol) infinite and the stopping test unreachable, so the
    // fallback scales with aRadius.
    if (tolerance == 0.0) {
      tolerance = aRadius / TLcdConstant.EARTH_RADIUS;
    }
    // A segment shorter than the tolerance is treated as a point: only the direction from the
    // center to aP1 is tested against the arc.
    if (dist12 <= tolerance) {
      aResultSFCT.move2D(aP1);
      double azimC1 = TLcdSphereUtil.forwardAzimuth2D(aCenter, aP1) * TLcdConstant.RAD2DEG;
      // 90 minus the azimuth turns a clockwise-from-north bearing into a
      // counterclockwise-from-east angle, the frame in which the arc's start and extent are
      // compared.
      return TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90.0 - azimC1);
    }
    // The search runs over a fraction of the segment, 0 at aP1 and 1 at aP2. For example, 0.5 m on
    // 100000 m gives tol = 5e-6.
    double tol = tolerance / dist12;
    double azim12 = TLcdSphereUtil.forwardAzimuth2D(aP1, aP2) * TLcdConstant.RAD2DEG;
    double azimCb = TLcdSphereUtil.forwardAzimuth2D(aCenter, aP2) * TLcdConstant.RAD2DEG;
    double distCa = TLcdSphereUtil.greatCircleDistance(aCenter, aP1) * TLcdConstant.DEG2RAD * aSphereRadius;
    double distCb = TLcdSphereUtil.greatCircleDistance(aCenter, aP2) * TLcdConstant.DEG2RAD * aSphereRadius;
    // The root of f = distance to the center minus the radius is the point on the circle.
    double fa = distCa - aRadius;
    double fb = distCb - aRadius;
    // If the loop stops at once because fb is 0, aP2 is the crossing and azimCb from above already
    // belongs to it.
    aResultSFCT.move2D(aP2);
    double previous = 0.0;
    double current = 1.0;
    // In Brent's bracket, current is the best estimate, contrapoint is where f has the opposite
    // sign, and previous is the last estimate.
    double contrapoint = previous;
    double fc = fa;
    // maximum steps for bisection + 1
    int maxSteps = (int) Math.ceil(Math.abs(Math.log(tol) / Math.log(2))) + 1;
    for (int i = 0; i < maxSteps; i++) {
      double prev_step = current - previous;
      // Swap so that current is the end with the smaller |f|, keeping it the best estimate.
      if (Math.abs(fc) < Math.abs(fb)) {
        previous = current;
        current = contrapoint;
        contrapoint = previous;
        fa = fb;
        fb = fc;
        fc = fa;
      }
      // 2e-16 * |current| covers double rounding at the current position.
      double tol_act = 2e-16 * Math.abs(current) + tol / 2;
      double new_step = (contrapoint - current) / 2;
      if ((Math.abs(new_step) <= tol_act) || (fb == 0)) { // found root!
        break;
      }
      // Interpolate only if the last step was not already tiny and f shrank; otherwise the
      // bisection step stands.
      if ((Math.abs(prev_step) >= tol_act) && (Math.abs(fa) > Math.abs(fb))) {
        //    Interpolate the next step.
        double p;
        double q;
        // With only two distinct points, use the secant; with three, inverse quadratic
        // interpolation.
        if (previous == contrapoint) {
          double t1 = fb / fa;
          p = (contrapoint - current) * t1;
          q = 1 - t1;
        } else {
          q = fa / fc;
          double t1 = fb / fc;
          double t2 = fb / fa;
          p = t2 * ((contrapoint - current) * q * (q - t1) - (current - previous) * (t1 - 1));
          q = (q - 1) * (t1 - 1) * (t2 - 1);
        }

        // Moving the sign into q keeps p non-negative for the acceptance test.
        if (p > 0) {
          q = -q;
        } else {
          p = -p;
        }
        //  If p < (3/4)*(contrapoint - current)*q - abs(tol_act*q)/2 and p < abs(prev_step*q/2),
        //  then accept the new_step; otherwise discard it, and compute the
        //  next new_step by bisection.
        if ((p < (0.75 * (contrapoint - current) * q - Math.abs(tol_act * q) / 2)) &&
            (p < Math.abs(prev_step * q / 2))) {
          new_step = p / q;
        }
      }
      // Steps are at least tol_act long, so every evaluation moves the point.
      if (Math.abs(new_step) < tol_act) { // Adjust step if below tol
        if (new_step > 0) {
          new_step = tol_act;
        } else {
          new_step = -tol_act;
        }
      }
      previous = current;
      fa = fb;
      current += new_step;
      // Each point is rebuilt from aP1: current * dist12 meters, converted to degrees, along the
      // fixed azimuth azim12, so errors do not accumulate.
      TLcdSphereUtil.greatCirclePointSFCT(aP1, current * dist12 / aSphereRadius * TLcdConstant.RAD2DEG, azim12, aResultSFCT);
      azimCb = TLcdSphereUtil.forwardAzimuth2D(aCenter, aResultSFCT) * TLcdConstant.RAD2DEG;
      distCb = TLcdSphereUtil.greatCircleDistance(aCenter, aResultSFCT) * TLcdConstant.DEG2RAD * aSphereRadius;
      fb = distCb - aRadius;
      // If the new value has the same sign as fc, the bracket is rebuilt on the previous point so
      // the root stays between current and contrapoint.
      if (((fb > 0) && (fc > 0)) || ((fb < 0) && (fc < 0))) {
        contrapoint = previous;
        fc = fa;
      }
    }
    // Angle test!
    return TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90.0 - azimCb);
  }

}
