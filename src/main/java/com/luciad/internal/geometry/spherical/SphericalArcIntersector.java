package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Intersects a great-circle segment with an elliptical arc on a sphere.
 */
class SphericalArcIntersector {

  /**
   * Computes the intersection between a line between
   * two given points and an elliptical arc.
   * @param aP1 the first point of the line
   * @param aP2 the second point of the line
   * @param aArc the arc
   * @param aSphereRadius the radius of the sphere.
   * @param aRelativeError the allowed relative error of the result.
   * @param aAbsoluteError the allowed absolute error of the result.
   * @param aTempPoint a temporary point for internal use.
   * @param aIntersectionPoint the result point.
   * @param aPointList the list that contains intersection points between the line (aP1, aP2) and the arc.
   * @param aIntersectionTestOnly whether or not we have to calculate the intersection points, or
   *                              if the method only has to return whether or not there is an intersection.
   * @return Whether or not there is an intersection between the segment and the arc.
   */
  static boolean intersectsArc(ILcdPoint aP1,
                               ILcdPoint aP2,
                               ILcdArc aArc,
                               double aSphereRadius,
                               double aRelativeError,
                               double aAbsoluteError,
                               ILcd2DEditablePoint aTempPoint,
                               ILcd2DEditablePoint aIntersectionPoint,
                               ILinPointList aPointList,
                               boolean aIntersectionTestOnly) {
    return intersectsArcGeometry(aP1,
                                 aP2,
                                 aArc.getCenter(),
                                 aArc.getA(),
                                 aArc.getB(),
                                 aArc.getRotAngle(),
                                 aArc.getStartAngle(),
                                 aArc.getArcAngle(),
                                 aSphereRadius,
                                 aRelativeError,
                                 aAbsoluteError,
                                 aTempPoint,
                                 aIntersectionPoint,
                                 aPointList,
                                 aIntersectionTestOnly);
  }

  /**
   * Computes the intersection between a line between
   * two given points and an elliptical arc.
   * @param aP1 the first point of the line
   * @param aP2 the second point of the line
   * @param aCenter the center of the arc.
   * @param aA the first semi-diameter of the arc.
   * @param aB the second semi-diameter of the arc.
   * @param aRotAngle the rotation angle of the arc.
   * @param aStartAngle the start angle of the arc.
   * @param aArcAngle the arc angle of the arc.
   * @param aSphereRadius the radius of the sphere.
   * @param aRelativeError the allowed relative error of the result.
   * @param aAbsoluteError the allowed absolute error of the result.
   * @param aTempPoint A temporary point for internal use.
   * @param aIntersectionPoint A temporary point for internal use (the intersection calculation points).
   * @param aPointList the list that contains intersection points between the line (aP1, aP2) and the arc.
   * @param aIntersectionTestOnly whether or not we have to calculate the intersection points, or
   *                              if the method only has to return whether or not there is an intersection.
   * @return Whether or not there is an intersection between the segment and the arc.
   */
  static boolean intersectsArcGeometry(ILcdPoint aP1,
                                       ILcdPoint aP2,
                                       ILcdPoint aCenter,
                                       double aA,
                                       double aB,
                                       double aRotAngle,
                                       double aStartAngle,
                                       double aArcAngle,
                                       double aSphereRadius,
                                       double aRelativeError,
                                       double aAbsoluteError,
                                       ILcd2DEditablePoint aTempPoint,
                                       ILcd2DEditablePoint aIntersectionPoint,
                                       ILinPointList aPointList,
                                       boolean aIntersectionTestOnly) {
    // Both end points inside the ellipse: the segment does not cross its boundary.
    boolean cp1 = GeoBufferConverter.isWithinEllipse(aCenter, aA, aB, aRotAngle, aP1, aSphereRadius);
    boolean cp2 = GeoBufferConverter.isWithinEllipse(aCenter, aA, aB, aRotAngle, aP2, aSphereRadius);
    // The ellipse is treated as convex, so a segment with both ends inside cannot reach its
    // boundary.
    if (cp1 && cp2) {
      return false;
    }

    // A missing scratch point is allocated here, so callers may pass null.
    if (aTempPoint == null) {
      aTempPoint = new TLcdLonLatPoint();
    }

    if (!cp1 && !cp2) {
      // Both end points outside: look for a point of the segment inside the ellipse to split it at.
      GeoBufferConverter.searchEllipseBoundaryPoint(aP1, aP2, aCenter, aA, aB, aRotAngle, aSphereRadius, aRelativeError, aAbsoluteError, aTempPoint);
      if (!GeoBufferConverter.isWithinEllipse(aCenter, aA, aB, aRotAngle, aTempPoint, aSphereRadius)) {
        return false;
      }
      // Each half now runs from outside to inside, so the crossing search has a bracketed root on
      // each half.
      boolean is1 = findArcCrossing(aP1, aTempPoint, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aSphereRadius, aRelativeError, aAbsoluteError, aIntersectionPoint);
      if (is1) {
        // In test-only mode the second half is never searched.
        if (aIntersectionTestOnly) {
          return true;
        }
        GeoBufferConverter.addPointIfNew(aIntersectionPoint, aPointList);
      }
      boolean is2 = findArcCrossing(aP2, aTempPoint, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aSphereRadius, aRelativeError, aAbsoluteError, aIntersectionPoint);
      if (is2) {
        if (aIntersectionTestOnly) {
          return true;
        }
        GeoBufferConverter.addPointIfNew(aIntersectionPoint, aPointList);
      }
      return is1 || is2;
    } else {
      // Exactly one end lies inside here, so there is a single crossing to find.
      boolean is = findArcCrossing(aP1, aP2, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aSphereRadius, aRelativeError, aAbsoluteError, aIntersectionPoint);
      if (is) {
        if (aIntersectionTestOnly) {
          return true;
        }
        GeoBufferConverter.addPointIfNew(aIntersectionPoint, aPointList);
        return true;
      }
      return false;
    }
  }

  /**
   * Finds where the line crosses the ellipse boundary; one end point has to lie inside, the other outside.
   * @param aP1 the first point of the line
   * @param aP2 the last point of the line
   * @param aCenter the center of the arc.
   * @param aA the first semi-diameter of the arc.
   * @param aB the second semi-diameter of the arc.
   * @param aRotAngle the rotation angle of the arc.
   * @param aStartAngle the start angle of the arc.
   * @param aArcAngle the arc angle of the arc.
   * @param aRelativeError the allowed relative error of the result.
   * @param aAbsoluteError the allowed absolute error of the result.
   * @param aResultSFCT the point in which the crossing is stored.
   * @param aSphereRadius the radius of the sphere.
   * @return True if the crossing lies within the angular extent of the arc, false otherwise.
   */
  private static boolean findArcCrossing(ILcdPoint aP1,
                                         ILcdPoint aP2,
                                         ILcdPoint aCenter,
                                         double aA,
                                         double aB,
                                         double aRotAngle,
                                         double aStartAngle,
                                         double aArcAngle,
                                         double aSphereRadius,
                                         double aRelativeError,
                                         double aAbsoluteError,
                                         ILcd2DEditablePoint aResultSFCT) {
    // Segment length in metres: degrees times pi/180 times the sphere radius.
    double d = TLcdSphereUtil.greatCircleDistance(aP1, aP2) * TLcdConstant.DEG2RAD * aSphereRadius;
    double eps = Math.max(aAbsoluteError, aRelativeError * d); // allowed error
    // Aim for a twentieth of the allowed error, so the crossing lands well within tolerance.
    eps /= 20;
    if (eps == 0) {
      // Fallback when both tolerances are zero: about 1 metre on a sphere of Earth size
      // (EARTH_RADIUS).
      eps = aSphereRadius / TLcdConstant.EARTH_RADIUS;
    }
    // The length of the line is already shorter than the allowed error.
    // Answer whether the direction of the first point lies within the given arc.
    if (d <= eps) {
      aResultSFCT.move2D(aP1);
      double azimC1 = TLcdSphereUtil.forwardAzimuth2D(aCenter, aP1) * TLcdConstant.RAD2DEG;
      return TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90 - azimC1);
    }

    // Tolerance as a fraction of the segment, since the search variable runs from 0 to 1.
    double tol = eps / d;

    double azim12 = TLcdSphereUtil.forwardAzimuth2D(aP1, aP2) * TLcdConstant.RAD2DEG;
    double azimCa = TLcdSphereUtil.forwardAzimuth2D(aCenter, aP1) * TLcdConstant.RAD2DEG;
    double azimCb = TLcdSphereUtil.forwardAzimuth2D(aCenter, aP2) * TLcdConstant.RAD2DEG;

    double distCa = TLcdSphereUtil.greatCircleDistance(aCenter, aP1) * TLcdConstant.DEG2RAD * aSphereRadius;
    double distCb = TLcdSphereUtil.greatCircleDistance(aCenter, aP2) * TLcdConstant.DEG2RAD * aSphereRadius;

    // Signed distance to the boundary: positive outside, negative inside, using the elliptical
    // radius at that bearing.
    double fa = distCa - TLcdCartesian.ellipticalDistance2D(aA, aB, 90 - azimCa - aRotAngle);
    double fb = distCb - TLcdCartesian.ellipticalDistance2D(aA, aB, 90 - azimCb - aRotAngle);

    // The result stays the end point if no step moves it.
    aResultSFCT.move2D(aP2);

    /*
      Brent's method
      for finding where the segment crosses the ellipse boundary,
      as a fraction of the segment length.
    */
    double a = 0;   // Interpolation point a
    double b = 1;   // Interpolation point b
    double c = a;   // Interpolation point c, initialization via assignment
    double fc = fa; //   f(c)

    // Bisection steps needed to reach tol: for example tol = 1e-6 gives ceil(19.93) + 1 = 21
    // steps. Brent's method never takes more steps than bisection, so this bound stops the loop.
    int MAXSTEPS = (int) Math.ceil(Math.abs(Math.log(tol) / Math.log(2))) + 1;
    int i = 0;
    for (i = 0; i < MAXSTEPS; i++) {
      // Keep b as the best estimate: swap b and c if c is closer to the root.
      double prev_step = b - a;
      if (Math.abs(fc) < Math.abs(fb)) {
        a = b;
        b = c;
        c = a;
        fa = fb;
        fb = fc;
        fc = fa;
      }

      // Tolerance combines machine precision relative to b with half the requested tolerance.
      double tol_act = 2e-16 * Math.abs(b) + tol / 2; //act[ual] Tolerance
      double new_step = (c - b) / 2; //proposed new step

      // Stop when the bracket is narrow enough or an exact root is hit.
      if (Math.abs(new_step) <= tol_act || fb == 0) {
        break;
      }

      // Interpolate only if the previous step was large enough and reduced |f|.
      if (Math.abs(prev_step) >= tol_act && Math.abs(fa) > Math.abs(fb)) {
        double p;
        double q;

        // Secant step with two distinct points, inverse quadratic interpolation with three.
        if (a == c) {
          double t1 = fb / fa;
          p = (c - b) * t1;
          q = 1 - t1;
        } else {
          q = fa / fc;
          double t1 = fb / fc;
          double t2 = fb / fa;
          p = t2 * (((c - b) * q * (q - t1)) - ((b - a) * (t1 - 1)));
          q = (q - 1) * (t1 - 1) * (t2 - 1);
        }

        // Make p positive, moving the sign into q.
        if (p > 0) {
          q = -q;
        } else {
          p = -p;
        }

        // Accept the interpolated step only if it stays in bounds and shrinks fast enough; otherwise bisect.
        if (p < 0.75 * (c - b) * q - Math.abs(tol_act * q) / 2
            && p < Math.abs(prev_step * q / 2)) {
          new_step = p / q;
        }
      }

      // Sets new_step to the minimal allowed step.
      if (Math.abs(new_step) < tol_act) {
        if (new_step > 0) {
          new_step = tol_act;
        } else {
          new_step = -tol_act;
        }
      }

      //set the new a and b
      a = b;
      fa = fb;

      b = b + new_step;  //Adjust our estimate

      // Evaluate the function at the new estimate
      TLcdSphereUtil.greatCirclePointSFCT(aP1, b * d / aSphereRadius * TLcdConstant.RAD2DEG, azim12, aResultSFCT);
      azimCb = TLcdSphereUtil.forwardAzimuth2D(aCenter, aResultSFCT) * TLcdConstant.RAD2DEG;
      distCb = TLcdSphereUtil.greatCircleDistance(aCenter, aResultSFCT) * TLcdConstant.DEG2RAD * aSphereRadius;
      fb = distCb - TLcdCartesian.ellipticalDistance2D(aA, aB, 90 - azimCb - aRotAngle);

      // Keep the root bracketed between b and c.
      if ((fb > 0 && fc > 0) || (fb < 0 && fc < 0)) {
        c = a;
        fc = fa;
      }
    }

    // Check whether the crossing lies within the angular extent of the arc.
    return TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90 - azimCb);
  }

}
