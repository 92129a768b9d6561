package com.luciad.internal.geometry.intersect;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.math.ellipse.EllipseUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Intersects any one (single) boundary of an ellipse.
 * <p/>
 * To determine intersection between multiple arcs of an ellipse, please use the intersection between regions.
 */
class EllipseBoundaryIntersector {

  /**
   * calculate intersections of an Arc (a part of an ellipse) with any line segment on the ellipse's surface on the
   * ellipsoid
   *
   * @param r1          line segment start
   * @param r2          line segment end
   * @param ellipse     the ellipse shape
   * @param ellipsoid   the radius of the sphere
   * @param tolerance   the numerical tolerance
   * @param targetMax   the target max deviation
   * @param scratch1    a scratch point
   * @param scratch2    a scratch point
   * @param destPoints  the destination points
   * @param stopAtFirst if true, the task stops as soon as it finds an intersection. If false, it doesn't stop
   * @return true if it found an intersection
   */
  static boolean intersectShape(ILcdPoint r1, ILcdPoint r2, ILcdArc ellipse,
                                double ellipsoid,
                                double tolerance, double targetMax,
                                ILcd2DEditablePoint scratch1, ILcd2DEditablePoint scratch2,
                                PointBuffer destPoints, boolean stopAtFirst) {
    return intersectBoundaries(r1, r2,
                               ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), ellipse.getStartAngle(), ellipse.getArcAngle(), ellipsoid,
                               tolerance, targetMax, scratch1, scratch2, destPoints, stopAtFirst);
  }


  /**
   * calculate intersections of an Arc (a part of an ellipse) with any line segment on the ellipsoid
   *
   * @param r1          line segment start
   * @param r2          line segment end
   * @param c           the ellipse center
   * @param a           the ellipse's semi-axis a
   * @param b           the ellipse's semi-axis b
   * @param phi         the ellipse's rotation angle in degrees
   * @param a1          the arc's start angle in degrees
   * @param a2          the arc's angle range in degrees
   * @param ellipsoid   the radius of the sphere
   * @param tolerance   the numerical tolerance
   * @param targetMax   the target max deviation
   * @param scratch1    a scratch point
   * @param scratch2    a scratch point
   * @param destPoints  the destination points
   * @param stopAtFirst if true, the task stops as soon as it finds an intersection. If false, it doesn't stop
   * @return true if it found an intersection
   */
  static boolean intersectBoundaries(ILcdPoint r1, ILcdPoint r2,
                                     ILcdPoint c,
                                     double a, double b, double phi, double a1, double a2,
                                     double ellipsoid,
                                     double tolerance, double targetMax,
                                     ILcd2DEditablePoint scratch1, ILcd2DEditablePoint scratch2,
                                     PointBuffer destPoints, boolean stopAtFirst) {
    // 1) check if r1 and r2 are inside the ellipse; if both are, the segment doesn't cross the boundary
    boolean r1InRegion = ArcHelper.isInside(c, a, b, phi, r1, ellipsoid);
    // Both endpoints inside means the segment cannot cross the convex boundary.
    boolean r2InRegion = ArcHelper.isInside(c, a, b, phi, r2, ellipsoid);
    if (r1InRegion && r2InRegion) {
      return false; // r1 & r2 are inside->no intersection
    }

    // 2) make sure there is a scratch point for the boundary search
    if (scratch1 == null) {
      scratch1 = new GeodesicPoint();
    }
    // With both ends outside, the segment crosses either twice or not at all, so a point between
    // them that lies inside is needed to bracket each crossing.
    if (!r1InRegion && !r2InRegion) {
      // we should check for intersection points, the endpoints are both outside
      // find the most deviating point (if there are any)
      ArcHelper.findBoundaryPoint(r1, r2, c, a, b, phi, ellipsoid, tolerance, targetMax, scratch1);
      // No point of the segment found inside: the segment misses the ellipse.
      if (!ArcHelper.isInside(c, a, b, phi, scratch1, ellipsoid)) {
        return false;
      }

      // Bracket r1 to the inner point; the crossing ends up in scratch2, which the second search
      // then overwrites, so it is stored first.
      boolean intersectedFirst = solveBoundaryCrossing(r1, scratch1, c, a, b, phi, a1, a2, ellipsoid, tolerance, targetMax, scratch2);
      if (intersectedFirst) {
        if (stopAtFirst) {
          return true;
        }
        ArcHelper.addPoint(scratch2, destPoints);
      }

      boolean intersectedSecond = solveBoundaryCrossing(r2, scratch1, c, a, b, phi, a1, a2, ellipsoid, tolerance, targetMax, scratch2);
      if (intersectedSecond) {
        if (stopAtFirst) {
          return true;
        }
        ArcHelper.addPoint(scratch2, destPoints);
      }

      return intersectedFirst || intersectedSecond;
    } else {
      // if one of the endpoints was on the outside, then we can search specifically for an intersection point within that boundary, as there won't be another
      if (solveBoundaryCrossing(r1, r2, c, a, b, phi, a1, a2, ellipsoid, tolerance, targetMax, scratch2)) {
        if (stopAtFirst) {
          return true;
        }
        ArcHelper.addPoint(scratch2, destPoints);
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Searches the point where the segment r1-r2 crosses the ellipse's boundary, leaves the last evaluated point in
   * scratch and returns whether its direction from the center lies within the arc a1-a2.
   */
  private static boolean solveBoundaryCrossing(
      ILcdPoint r1, ILcdPoint r2,
      ILcdPoint c,
      double a, double b, double phi, double a1, double a2,
      double ellipsoid, double tolerance, double targetMax,
      ILcd2DEditablePoint scratch) {
    /*
    This will use the Brent-algorithm:
    It is decently guaranteed to find the intersection point in relatively few steps.
   */
    double f0, f1;
    // Holds the last evaluated direction from the center, which decides whether the crossing lies
    // on the arc.
    double angle;

    // calculate the distance between the two endpoints
    double distance = TLcdSphereUtil.greatCircleDistance(r1, r2) * 0.017453292519943295 * ellipsoid;
    // steps should always be small enough... the edges are not supposed to be too curved.
    double maxStepSize = Math.max(targetMax, tolerance * distance);
    // Tightens the step to a twentieth of the allowed deviation, e.g. targetMax 5 on a 100 m
    // segment gives 0.25.
    maxStepSize /= 20.0;

    if (maxStepSize == 0) {
      // Both limits zero would stop the iteration from ending, so fall back to a length scaled by
      // the sphere radius.
      maxStepSize = ellipsoid / 6371100.0;
    }
    // The segment is shorter than one step, so r1 itself counts as the crossing.
    if (distance <= maxStepSize) {
      scratch.move2D(r1);
      return EllipseUtil.isAngleInArc(a1, a2, 90 - TLcdSphereUtil.forwardAzimuth2D(c, r1) * 57.29577951308232);
    }

    // normalize the distance
    maxStepSize = maxStepSize / distance;

    double dx = TLcdSphereUtil.forwardAzimuth2D(r1, r2) * 57.29577951308232;

    //calculate f at start- and end-point
    double alup = TLcdSphereUtil.forwardAzimuth2D(c, r1) * 57.29577951308232;
    double aler = TLcdSphereUtil.forwardAzimuth2D(c, r2) * 57.29577951308232;
    double angleup = 90 - alup;
    double angleer = 90 - aler;
    // f is the signed distance outside the boundary: positive outside, negative inside, zero on
    // it.
    f0 = TLcdSphereUtil.greatCircleDistance(c, r1) * 0.017453292519943295 * ellipsoid - EllipseUtil.radiusAt(a, b, angleup - phi);
    f1 = TLcdSphereUtil.greatCircleDistance(c, r2) * 0.017453292519943295 * ellipsoid - EllipseUtil.radiusAt(a, b, angleer - phi);

    // set the start-point to the current value
    scratch.move2D(r2);

    // a_ and b_ are fractions along the segment, from 0 at r1 to 1 at r2.
    double a_ = 0, fa = f0;
    double b_ = 1, fb = f1;
    double c_ = a_, fc = fa;

    double tol1, xM;
    // get the total number of iterations necessary. This acts as an emergency brake if the algorithm should fail.
    int n = (int) Math.ceil(Math.abs(Math.log(maxStepSize) / Math.log(2.0))) + 1;
    int i = 0;
    while (i < n) {
      double step = b_ - a_;

      // Keep b_ as the best estimate, the point with the smaller |f|.
      if (Math.abs(fc) < Math.abs(fb)) {
        a_ = b_;
        b_ = c_;
        c_ = a_;

        fa = fb;
        fb = fc;
        fc = fa;
      }
      tol1 = 2e-16 * Math.abs(b_) + maxStepSize / 2.0;
      xM = (c_ - b_) / 2.0;
      // Stop once the bracket is within tolerance or an exact root is found.
      if (Math.abs(xM) <= tol1 || fb == 0) {
        break;
      }
      if (Math.abs(step) >= tol1 &&
          Math.abs(fa) > Math.abs(fb)) {
        //if there's still a meaningful distance, and
        //if the old interval is larger than the current

        double p, q, ba, s;
        ba = c_ - b_;
        // Only two distinct points are known, so use the secant step; otherwise use inverse
        // quadratic interpolation.
        if (a_ == c_) {
          s = fb / fa;
          p = ba * s;
          q = 1 - s;
        } else {
          s = fa / fc;
          double t = fb / fc;
          q = fb / fa;
          p = q * (ba * s * (s - t) - (b_ - a_) * (t - 1));
          q = (s - 1) * (t - 1) * (q - 1);
        }
        //test if p>0, then reverse,
        if (p > 0) {
          q = -q;
        } else {
          p = -p;
        }
        // Take the interpolated step only if it stays inside the bracket and shrinks faster than
        // the step before; otherwise keep the bisection step xM.
        if (p < 0.75 * ba * q - Math.abs(tol1 * q) / 2.0
            &&
            p < Math.abs(step * q / 2.0)) {
          //accept step
          xM = p / q;
        }
      }
      // A step smaller than tol1 would not move b_ enough to make progress.
      if (Math.abs(xM) < tol1) {
        // carry out a non-zero step
        if (xM > 0) {
          xM = tol1;
        } else {
          xM = -tol1;
        }
      }
      a_ = b_;
      fa = fb;
      b_ += xM;
      //  recompute the new function value, this is the only step actually requiring plot-calculations
      angle = b_ * distance / ellipsoid * 57.29577951308232;
      TLcdSphereUtil.greatCirclePointSFCT(r1, angle, dx, scratch);
      aler = TLcdSphereUtil.forwardAzimuth2D(c, scratch) * 57.29577951308232;
      angleer = 90 - aler;
      fb = TLcdSphereUtil.greatCircleDistance(c, scratch) * 0.017453292519943295 * ellipsoid - EllipseUtil.radiusAt(a, b, angleer - phi);

      // Keep c_ on the other side of the root from b_ so the bracket always holds the sign change.
      if ((fb > 0 && fc > 0)
          || (fb < 0 && fc < 0)) {
        c_ = a_;
        fc = fa;
      }
      i++;
    }
    // Uses the direction of the last evaluated point, which is r2's direction if no step ran.
    return EllipseUtil.isAngleInArc(a1, a2, angleer);
  }
}
