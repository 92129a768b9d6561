/*
 * Intersects a geodesic segment with a circular arc on an ellipsoid. intersectsArc derives the
 * arc's centre, radius, start angle and angular extent, then calls intersectsArcCenter. That
 * method classifies the endpoints against the full circle and splits the segment so each piece
 * handed to findArcCrossing has one end inside and one outside. findArcCrossing finds the crossing
 * with Brent's method and checks whether its bearing from the centre falls within the arc's range.
 * Crossings land in aTempPoint2 and are added to aPointList unless only a test is requested.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdConstant;

class CircularArcSegmentIntersector {

  static boolean intersectsArc(ILcdPoint aP1, ILcdPoint aP2,
                               ILcdCurve aCircularArc,
                               ILcdEllipsoid aEllipsoid,
                               double aRelativeError,
                               double aAbsoluteError,
                               ILcd2DEditablePoint aTempPoint1,
                               ILcd2DEditablePoint aTempPoint2,
                               ILinPointList aPointList,
                               boolean aIntersectionTestOnly) {

    TLcdLonLatHeightPoint center = new TLcdLonLatHeightPoint();
    double radius = EllipsoidalShapeUtil.getArcCenterAndRadius(aCircularArc, aEllipsoid, center);
    double startAngle = EllipsoidalShapeUtil.getArcStartAngle(aCircularArc, aEllipsoid);
    double arcAngle = EllipsoidalShapeUtil.getArcAngle(aCircularArc, aEllipsoid);
    return intersectsArcCenter(aP1, aP2, center, radius,
                               startAngle, arcAngle, aEllipsoid,
                               aRelativeError, aAbsoluteError, aTempPoint1, aTempPoint2,
                               aPointList, aIntersectionTestOnly);
  }

  static boolean intersectsArcCenter(ILcdPoint aP1,
                                     ILcdPoint aP2,
                                     ILcdPoint aCenter,
                                     double aRadius,
                                     double aStartAngle,
                                     double aArcAngle,
                                     ILcdEllipsoid aEllipsoid,
                                     double aRelativeError,
                                     double aAbsoluteError,
                                     ILcd2DEditablePoint aTempPoint,
                                     ILcd2DEditablePoint aTempPoint2,
                                     ILinPointList aPointList,
                                     boolean aIntersectionTestOnly) {

    boolean cp1 = EllipsoidalShapeUtil.isPointInCircle(aCenter, aRadius, aP1, aEllipsoid);
    boolean cp2 = EllipsoidalShapeUtil.isPointInCircle(aCenter, aRadius, aP2, aEllipsoid);

    if (cp1 && cp2) {
      return false;
    }

    // Only the first temp point gets a fallback, so the caller must supply aTempPoint2, since
    // every crossing is written into it.
    if (aTempPoint == null) {
      aTempPoint = new TLcdLonLatPoint();
    }

    if (!cp1 && !cp2) {
      // Both endpoints are outside. aTempPoint receives a point of the segment from the distance
      // search against the circle, and if even that point is outside the circle, the segment is
      // taken to miss it.
      EllipsoidalShapeUtil.findGeodesicEllipseDistance(aP1, aP2,
                                                 aCenter, aRadius, aRadius,
                                                 0.0,
                                                 aEllipsoid, aRelativeError, aAbsoluteError,
                                                 aTempPoint);

      if (!EllipsoidalShapeUtil.isPointInCircle(aCenter, aRadius, aTempPoint, aEllipsoid)) {
        return false;
      }

      // Each half runs from an outside endpoint to the inside point aTempPoint, so its ends lie on
      // opposite sides of the circle, as findArcCrossing needs; together the halves can give two
      // hits.
      boolean is1 = findArcCrossing(aP1, aTempPoint,
                                    aCenter, aRadius, aStartAngle, aArcAngle,
                                    aEllipsoid,
                                    aRelativeError, aAbsoluteError,
                                    aTempPoint2);
      if (is1) {
        if (aIntersectionTestOnly) {
          return true;
        } else {
          // The point is added before the second search reuses aTempPoint2 for its own result.
          EllipsoidalShapeUtil.addPoint(aTempPoint2, aPointList);
        }
      }

      boolean is2 = findArcCrossing(aP2, aTempPoint,
                                    aCenter, aRadius, aStartAngle, aArcAngle,
                                    aEllipsoid,
                                    aRelativeError, aAbsoluteError,
                                    aTempPoint2);
      if (is2) {
        if (aIntersectionTestOnly) {
          return true;
        } else {
          EllipsoidalShapeUtil.addPoint(aTempPoint2, aPointList);
        }
      }

      return is1 || is2;
    } else {
      // Exactly one endpoint is inside, so the whole segment already spans the circle boundary and
      // a single search suffices.
      boolean is = findArcCrossing(aP1, aP2,
                                   aCenter, aRadius, aStartAngle, aArcAngle,
                                   aEllipsoid,
                                   aRelativeError, aAbsoluteError,
                                   aTempPoint2);

      if (is) {
        if (aIntersectionTestOnly) {
          return true;
        } else {
          EllipsoidalShapeUtil.addPoint(aTempPoint2, aPointList);
          return true;
        }
      }

      return false;
    }
  }

  /**
   * Leaves in aResultSFCT the point where the geodesic from aP1 to aP2 crosses the circle, and
   * returns whether its bearing from aCenter lies in the arc range. Distance minus radius is
   * expected to change sign between the two ends.
   */
  private static boolean findArcCrossing(ILcdPoint aP1, ILcdPoint aP2,
                                         ILcdPoint aCenter, double aRadius,
                                         double aStartAngle, double aArcAngle,
                                         ILcdEllipsoid aEllipsoid,
                                         double aRelativeError, double aAbsoluteError,
                                         ILcd2DEditablePoint aResultSFCT) {
    double dist12 = aEllipsoid.geodesicDistance(aP1, aP2);
    // The tolerance is in metres. For example, a relative error of 0.001 on a 5000 m segment with
    // a 1 m absolute error gives 5 m.
    double tolerance = Math.max(aAbsoluteError, aRelativeError * dist12);
    if (tolerance == 0) {
      // Without this fallback, tol would be 0, so log(0) is negative infinity and the step count
      // cast to int and incremented below would overflow to a negative value, skipping the search.
      tolerance = aEllipsoid.getA() / TLcdConstant.EARTH_RADIUS;
    }

    // Assume linear segment if very short distance
    if (dist12 <= tolerance) {
      aResultSFCT.move2D(aP1);
      double azimC1 = aEllipsoid.forwardAzimuth2D(aCenter, aP1) * TLcdConstant.RAD2DEG;
      // Subtracting the azimuth from 90 turns a bearing measured clockwise from north into an
      // angle counterclockwise from east; for example, an azimuth of 30 degrees becomes 60.
      return TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90.0 - azimC1);
    }

    // Score the points to identify correct intersection

    double tol = tolerance / dist12;

    double azim12 = aEllipsoid.forwardAzimuth2D(aP1, aP2) * TLcdConstant.RAD2DEG;
    double azimCb = aEllipsoid.forwardAzimuth2D(aCenter, aP2) * TLcdConstant.RAD2DEG;
    double distCa = aEllipsoid.geodesicDistance(aCenter, aP1);
    double distCb = aEllipsoid.geodesicDistance(aCenter, aP2);
    // fa and fb are the signed distances past the circle at the two ends, and the code seeks the
    // zero of this function over the segment parameter 0..1.
    double fa = distCa - aRadius;
    double fb = distCb - aRadius;
    aResultSFCT.move2D(aP2);// Dummy start position in case of rounding.

    // Parameters for Brent's method.
    double left = 0.0, right = 1.0, contra = left, fc = fa;

    // tol is the tolerance as a fraction of the segment, and the cap is the number of bisections
    // needed to shrink 0..1 below it, plus one. For example, tol 0.001 gives log2 of about -9.97,
    // so 10 + 1 = 11 steps.
    int MAXSTEPS = (int) Math.ceil(Math.abs(Math.log(tol) / Math.log(2))) + 1;
    for (int i = 0; i < MAXSTEPS; i++) {
      // Intermediate points in the search interval
      double prev_step = right - left;

      // Rename, so that |f(right)| decreases.
      if (Math.abs(fc) < Math.abs(fb)) {
        // After the swap, right holds the estimate with the smallest residual and contra the
        // opposite end of the bracket, while left keeps the previous estimate for interpolation.
        left = right;
        right = contra;
        contra = left;
        fa = fb;
        fb = fc;
        fc = fa;
      }

      // Convergence check.
      double tol_act = 2e-16 * Math.abs(right) + tol / 2.0;
      double new_step = (contra - right) / 2.0;

      // Coincide with zero?
      if (Math.abs(new_step) <= tol_act || fb == 0.0) {
        break;
      }

      // Attempt interpolation.
      if (Math.abs(prev_step) >= tol_act && Math.abs(fa) > Math.abs(fb)) {
        double new_step_num, new_step_denom;
        double cb = contra - right;
        // When left equals contra, only two distinct points are known, so a secant step is used;
        // with three points, inverse quadratic interpolation is used.
        if (left == contra) {
          // Linear interpolation (secant)
          double t1 = fb / fa;
          new_step_num = cb * t1;
          new_step_denom = 1.0 - t1;
        } else {
          // Inverse quadratic interpolation.
          new_step_denom = fa / fc;
          double t1 = fb / fc;
          double t2 = fb / fa;
          new_step_num = t2 * (cb * new_step_denom * (new_step_denom - t1) - (right - left) * (t1 - 1.0));
          new_step_denom = (new_step_denom - 1.0) * (t1 - 1.0) * (t2 - 1.0);
        }
        // Adjust signs.
        if (new_step_num > 0) {
          new_step_denom = -new_step_denom;
        } else {
          new_step_num = -new_step_num;
        }

        // Check acceptability of interpolation.
        if (new_step_num < 0.75 * cb * new_step_denom - Math.abs(tol_act * new_step_denom) / 2.0 && new_step_num < Math.abs(prev_step * new_step_denom / 2.0)) {
          // The interpolated step replaces the bisection step only if it stays within three
          // quarters of the bracket and is shorter than half the previous step.
          new_step = new_step_num / new_step_denom;
        }
      }

      // Did we stop before first interpolation, or is new_step unacceptable?
      if (Math.abs(new_step) < tol_act) {
        if (new_step > 0) {
          new_step = tol_act;
        } else {
          new_step = -tol_act;
        }
      }

      // Prev = curr; curr = next, cont = prev
      left = right;
      fa = fb;
      // New guess
      right += new_step;
      // Walking right times the segment length from aP1 along its start azimuth evaluates the
      // guess, and leaves the candidate crossing in aResultSFCT and its bearing in azimCb.
      aEllipsoid.geodesicPointSFCT(aP1, right * dist12, azim12, aResultSFCT);
      azimCb = aEllipsoid.forwardAzimuth2D(aCenter, aResultSFCT) * TLcdConstant.RAD2DEG;
      distCb = aEllipsoid.geodesicDistance(aCenter, aResultSFCT);
      fb = distCb - aRadius;
      // Keep the root bracketed between right and contra.
      if (fb > 0.0 && fc > 0.0 || fb < 0.0 && fc < 0.0) {
        contra = left;
        fc = fa;
      }
    }
    // The answer uses the last evaluated point's bearing; if the loop breaks at once, that is
    // still aP2's bearing from the start.
    return TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90.0 - azimCb);
  }
}
