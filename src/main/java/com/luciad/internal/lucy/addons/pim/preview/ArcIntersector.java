package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

class ArcIntersector {

  /**
   * These point fields are reused by every call, so one instance must not be shared between
   * threads; results copied out of them must be read before the next call.
   */
  private ILcd2DEditablePoint scratchPoint = new TLcdLonLatPoint();
  private ILcd2DEditablePoint farPoint = new TLcdLonLatPoint();

  private ILcd2DEditablePoint intersectionA = new TLcdLonLatPoint();
  private ILcd2DEditablePoint intersectionB = new TLcdLonLatPoint();

  /**
   * Returns the number of intersections of a geodesic line segment,
   * determined by two vertices on an ellipsoid, with an arc.
   * This method is written for two-dimensional points and arcs.
   * The method is <B>not</B> thread safe!
   *
   * @param aP1 [in] the first endpoint of the geodesic segment
   * @param aP2 [in] the second endpoint of the geodesic segment
   * @param aArc [in] the arc
   * @param aEllipsoid [in] the reference ellipsoid
   * @param aRelativeTolerance [in] relative tolerance
   * @param aAbsoluteTolerance [in] absolute tolerance, since the relative is
   *      measured in geographic distances
   * @param aResultSFCT1 [out] the first intersection point
   * @param aResultSFCT2 [out] the second intersection point
   * @return the number of crossings: 0, 1 or 2
   */
  public int intersection2DGeodesicLineWithArcSegment(ILcdPoint aP1, ILcdPoint aP2, ILcdArc aArc,
                                                      ILcdEllipsoid aEllipsoid,
                                                      double aRelativeTolerance,
                                                      double aAbsoluteTolerance,
                                                      ILcd2DEditablePoint aResultSFCT1,
                                                      ILcd2DEditablePoint aResultSFCT2) {

    return intersection2DGeodesicLineWithArcSegment(
        aP1, aP2,
        aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(),
        aArc.getStartAngle(), aArc.getArcAngle(),
        aEllipsoid, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT1, aResultSFCT2);
  }

  /**
   * Returns the number of intersections of a geodesic line segment,
   * determined by two vertices on an ellipsoid, with an arc.
   * This method is written for two-dimensional points and arcs.
   * The method is <B>not</B> thread safe!
   *
   * @param aP1 [in] the first endpoint of the geodesic segment
   * @param aP2 [in] the second endpoint of the geodesic segment
   * @param aCenter [in] the arc center coord
   * @param aA [in] the arc's first specification parameter
   * @param aB [in] the arc's second specification parameter
   * @param aRotAngle [in] the elliptical arc's rotation (in degrees)
   * @param aStartAngle [in] the angle at which the arc begins, in degrees
   * @param aArcAngle [in] the angle (in degrees) enclosed by the arc
   * @param aEllipsoid [in] the reference ellipsoid
   * @param aRelativeTolerance [in] relative tolerance
   * @param aAbsoluteTolerance [in] absolute tolerance, since the relative is
   *      measured in geographic distances
   * @param aResultSFCT1 [out] the first intersection point
   * @param aResultSFCT2 [out] the second intersection point
   * @return the number of crossings: 0, 1 or 2
   */
  public final int intersection2DGeodesicLineWithArcSegment(ILcdPoint aP1, ILcdPoint aP2,
                                                            ILcdPoint aCenter,
                                                            double aA, double aB, double aRotAngle,
                                                            double aStartAngle, double aArcAngle,
                                                            ILcdEllipsoid aEllipsoid,
                                                            double aRelativeTolerance, double aAbsoluteTolerance,
                                                            ILcd2DEditablePoint aResultSFCT1,
                                                            ILcd2DEditablePoint aResultSFCT2) {

    // The shared scratch point holds the closest point on the geodesic and is overwritten on each
    // call.
    return countIntersections(aP1, aP2,
                              aCenter, aA, aB, aRotAngle,
                              aStartAngle, aArcAngle,
                              aEllipsoid, aRelativeTolerance, aAbsoluteTolerance,
                              aResultSFCT1, aResultSFCT2, scratchPoint);
  }

  // Private Area
  // ..................................................

  private static final int countIntersections(ILcdPoint aP1, ILcdPoint aP2,
                                              ILcdPoint aCenter, double aA, double aB,
                                              double aRotAngle, double aStartAngle,
                                              double aArcAngle,
                                              ILcdEllipsoid aEllipsoid,
                                              double aRelativeError, double aAbsoluteError,
                                              ILcd2DEditablePoint aResultSFCT1,
                                              ILcd2DEditablePoint aResultSFCT2,
                                              ILcd2DEditablePoint aTempPoint) {

    // Check the segment points for being inside the envelope of the arc:
    boolean cp1 = isInsideEllipse(aCenter, aA, aB, aRotAngle, aP1, aEllipsoid);
    boolean cp2 = isInsideEllipse(aCenter, aA, aB, aRotAngle, aP2, aEllipsoid);

    // Both endpoints inside the full ellipse is treated as no crossing, without sampling the
    // segment.
    if (cp1 && cp2) { // points inside the envelope
      return 0;
    }
    else {
      // A null temp point is allowed and replaced by a fresh point.
      if (aTempPoint == null) {
        aTempPoint = new TLcdLonLatPoint();
      }

      if (!cp1 && !cp2) { // points outside the envelope
        // find the point on the geodesic closest to the center
        TLcdEllipsoidUtil.closestPointOnGeodesic(aP1, aP2, aCenter, aEllipsoid, aRelativeError, aAbsoluteError, aTempPoint);
        // If even the point closest to the center lies outside, the whole segment misses the
        // ellipse.
        if (!isInsideEllipse(aCenter, aA, aB, aRotAngle, aTempPoint, aEllipsoid)) { // no intersections anyway
          return 0;
        }
        // otherwise check both halves of the segment for a crossing
        boolean is1 = findGeodesicArcCrossing(aP1, aTempPoint, aCenter, aA, aB, aRotAngle,
                                              aStartAngle, aArcAngle, aEllipsoid, aRelativeError, aAbsoluteError,
                                              aResultSFCT1);
        boolean is2 = findGeodesicArcCrossing(aP2, aTempPoint, aCenter, aA, aB, aRotAngle,
                                              aStartAngle, aArcAngle, aEllipsoid, aRelativeError, aAbsoluteError,
                                              aResultSFCT2);
        if (is1 && is2) {
          return 2;
        }

        if (is1) {
          return 1;
        }
        else if (is2) {
          // A single crossing is always reported in the first result, whichever half produced it.
          aResultSFCT1.move2D(aResultSFCT2);
          return 1;
        }
        return 0;
      }
      else { // one point inside the envelope and one point outside
        // check the segment for intersection
        boolean is1 = findGeodesicArcCrossing(aP1, aP2, aCenter, aA, aB, aRotAngle,
                                              aStartAngle, aArcAngle, aEllipsoid, aRelativeError, aAbsoluteError,
                                              aResultSFCT1);
        if (is1) {
          return 1;
        }
        return 0;
      }
    }
  }

  /**
   * Returns whether a geodesic segment crosses an arc segment.
   *
   * @param aP1 [in] first point of the geodesic segment
   * @param aP2 [in] second point of the geodesic segment
   * @param aCenter [in] the arc's center
   * @param aA [in] the arc's first specification parameter in a geographic reference
   * @param aB [in] the arc's second specification parameter in a geographic reference
   * @param aRotAngle [in] the arc's rotation (in degrees)
   * @param aStartAngle [in] the angle at which the arc begins, in degrees.
   * @param aArcAngle [in] the angle (in degrees) enclosed by the arc
   * @param aRelativeError [in] tolerance when computing geographic object distances
   * @param aAbsoluteError [in] tolerance when computing geographic object distances
   * @param aResultSFCT [out] the crossing point found on the geodesic segment
   * @return true if a crossing was found, false otherwise
   */
  private static final boolean findGeodesicArcCrossing(ILcdPoint aP1, ILcdPoint aP2,
                                                       ILcdPoint aCenter, double aA, double aB, double aRotAngle,
                                                       double aStartAngle, double aArcAngle,
                                                       ILcdEllipsoid aEllipsoid,
                                                       double aRelativeError, double aAbsoluteError,
                                                       ILcd2DEditablePoint aResultSFCT) {

    double dist12 = aEllipsoid.geodesicDistance(aP1, aP2);

    // Example: absolute 1, relative 0, length 1000 gives tolerance 1, tol 0.001 and MAXSTEPS
    // ceil(9.97) + 1 = 11.
    double tolerance = Math.max(aAbsoluteError, aRelativeError * dist12);

    // In case both absolute and relative errors are zero, fall back
    // to a tolerance derived from the ellipsoid's semi-major axis.
    if (tolerance == 0) {
      // The fallback keeps the tolerance positive, so Math.log(tol) below stays finite.
      tolerance = aEllipsoid.getA() / 6.3711E06;
    }

    // For a segment this short no root is searched; only the direction from the center to aP1
    // decides.
    if (dist12 <= tolerance) {
      // Points are too close: use aP1 as the representative of the geodesic
      aResultSFCT.move2D(aP1);
      double azimC1 = aEllipsoid.forwardAzimuth2D(aCenter, aP1) * TLcdConstant.RAD2DEG;
      // Multiplying by RAD2DEG (180/pi) turns radians into degrees; 90 minus the
      // north-clockwise azimuth gives the east-counterclockwise angle used for the arc's start and
      // extent.
      return TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90.0 - azimC1);
    }

    double tol = tolerance / dist12;
    double azim12 = aEllipsoid.forwardAzimuth2D(aP1, aP2) * TLcdConstant.RAD2DEG;
    double azimCa = aEllipsoid.forwardAzimuth2D(aCenter, aP1) * TLcdConstant.RAD2DEG;
    double azimCb = aEllipsoid.forwardAzimuth2D(aCenter, aP2) * TLcdConstant.RAD2DEG;

    double distCa = aEllipsoid.geodesicDistance(aCenter, aP1);
    double distCb = aEllipsoid.geodesicDistance(aCenter, aP2);

    // Deviation from the ellipse (0 = exactly on the ellipse edge):
    double fa = distCa - TLcdCartesian.ellipticalDistance2D(aA, aB, 90.0 - azimCa - aRotAngle);
    // Deviations are negative inside the ellipse and positive outside, so the crossing is a zero
    // of this function.
    double fb = distCb - TLcdCartesian.ellipticalDistance2D(aA, aB, 90.0 - azimCb - aRotAngle);

    // Preset to the b = 1 endpoint, so an immediate break still leaves a point in the result.
    aResultSFCT.move2D(aP2);

    // Initialization
    // ...............
    double a = 0;
    double b = 1;
    // The bracket is [b, c]; fb and fc must differ in sign, which callers ensure by passing one
    // inside and one outside point.
    double c = a;
    double fc = fa;

    // This implementation is based on Brent's method
    // for finding a zero point of a function on an interval;
    // the unknown is the fraction of the distance from aP1 to aP2.

    int MAXSTEPS = (int) Math.ceil(Math.abs(Math.log(tol) / Math.log(2))) + 1;

    int i1 = 0;
    for (i1 = 0; i1 < MAXSTEPS; i1++) {
      double prev_step = b - a;

      // Keeps b as the estimate with the smallest deviation, with c on the other side of the zero.
      if (Math.abs(fc) < Math.abs(fb)) {
        a = b;
        b = c;
        c = a;
        fa = fb;     // 'a' and 'c' get new values.
        fb = fc;
        fc = fa;
      }

      // The stop tolerance has a term proportional to |b| plus half of tol.
      double tol_act = 2e-16 * Math.abs(b)
          + tol / 2;
      double new_step = (c - b) / 2;
      if (Math.abs(new_step) <= tol_act || fb == 0) {
        break;
      }

      // Interpolation is tried only if the previous step was not tiny and the deviation decreased;
      // otherwise the bisection step stands.
      if (Math.abs(prev_step) >= tol_act && Math.abs(fa) > Math.abs(fb)) {
        double p;
        double q;
        double cb = c - b;

        if (a == c) {
          // If c==a:
          //  apply secant (linear interpolation)
          double t1 = fb / fa;
          p = cb * t1;
          q = 1 - t1;
        }
        else {
          // Otherwise:
          //  apply inverse quadratic interpolation
          q = fa / fc;
          double t1 = fb / fc;
          double t2 = fb / fa;
          p = t2 * (cb * q * (q - t1) - (b - a) * (t1 - 1));
          q = (q - 1) * (t1 - 1) * (t2 - 1);
        }

        // Conditional sign adjustment:
        if (p > 0) {
          q = -q;
        }
        else {
          p = -p;
        }

        // Interpolation is accepted only if it stays within three quarters of the bracket and is
        // shorter than half the previous step; otherwise bisection is used.
        if (p < (0.75 * cb * q - Math.abs(tol_act * q) / 2) &&
            p < Math.abs(prev_step * q / 2)) {
          // Interpolating was OK:
          new_step = p / q;
        }
      }

      // Steps are at least tol_act long, so every iteration moves b.
      if (Math.abs(new_step) < tol_act) {
        if (new_step > 0) {
          new_step = tol_act;
        }
        else {
          new_step = -tol_act;
        }
      }

      a = b;
      fa = fb; // 'fb' != 0.0
      b += new_step;

      // b is a fraction of the segment length; b = 0.5 on a 1000 long segment gives the point 500
      // from aP1 along azim12.
      aEllipsoid.geodesicPointSFCT(aP1, b * dist12, azim12, aResultSFCT);

      azimCb = aEllipsoid.forwardAzimuth2D(aCenter, aResultSFCT) * TLcdConstant.RAD2DEG;
      distCb = aEllipsoid.geodesicDistance(aCenter, aResultSFCT);

      fb = distCb - TLcdCartesian.ellipticalDistance2D(aA, aB, 90.0 - azimCb - aRotAngle); // Deviation to ellipse.

      // If the new point is on the same side as c, a takes its place, since a lay on the opposite
      // side; this keeps the zero bracketed.
      if ((fb > 0 && fc > 0) || (fb < 0 && fc < 0)) {
        // fb and fc have the same sign;
        // then rename c <- a:
        c = a;
        fc = fa;
      }
    }

    // Check whether the crossing lies within the angular extent of the arc
    return TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90.0 - azimCb);
  }

  static boolean isInsideEllipse(ILcdPoint aCenter, double aA, double aB, double aRotAngle, ILcdPoint aPoint, ILcdEllipsoid aEllipsoid) {
    double dist = aEllipsoid.geodesicDistance(aCenter, aPoint);
    // Within the smaller semi-axis a point is inside whatever its direction, so the azimuth is not
    // needed.
    if (dist <= Math.min(aA, aB)) {
      return true;
    }

    //compute the azimuth of the point
    double azim = aEllipsoid.forwardAzimuth2D(aCenter, aPoint) * TLcdConstant.RAD2DEG;
    //compute distance to the ellipse
    double dist_ellips = TLcdCartesian.ellipticalDistance2D(aA, aB, 90 - azim - aRotAngle);

    if (dist <= dist_ellips) {
      return true;
    }

    return false;
  }

  /**
   * <p>Find the intersection of the arc with a geodesic line defined by a starting point and azimuth direction.
   * The resultant point is returned by the argument {@code aResultSFCT}.
   * </p>
   * <p>
   * The parameters from {@code aCenter} to {@code aArcAngle} define the
   * arc by a circle radius, center location, starting angle and angle of the arc.
   *
   * @param aEllipsoid   the ellipsoid to use
   * @param aP1          the start point
   * @param aAzimuth     the direction of the geodesic line
   * @param aCenter      the center of the arc
   * @param aRadius      the radius of the arc
   * @param aStartAngle  the start angle of the arc
   * @param aArcAngle    the arc angle of the arc
   * @param aResultSFCT  the intersection point closest to {@code aP1}.
   *
   * @return the azimuth angle, in degrees, from center to the intersection point
   * @throws IllegalArgumentException if there is no intersection
   */
  public double getClosestPointOnArcSegment(ILcdEllipsoid aEllipsoid,
                                            ILcdPoint aP1,
                                            double aAzimuth,
                                            ILcdPoint aCenter,
                                            double aRadius,
                                            double aStartAngle,
                                            double aArcAngle,
                                            ILcd2DEditablePoint aResultSFCT) {

    // create a point that is a little bit "over the horizon"
    double max_distance = 1.05 * (aEllipsoid.geodesicDistance(aP1, aCenter) + aRadius);
    aEllipsoid.geodesicPointSFCT(aP1, max_distance, aAzimuth, farPoint);

    // find the intersections
    int n = intersection2DGeodesicLineWithArcSegment(aP1, farPoint, aCenter, aRadius, aRadius, 0, aStartAngle, aArcAngle, aEllipsoid, 0, 1, intersectionA, intersectionB);

    // With one crossing it is always in intersectionA; with two, the nearer one to aP1 is chosen.
    if (n == 2) {
      // if there are two intersections, get the closest
      double dist1 = aEllipsoid.geodesicDistance(aP1, intersectionA);
      double dist2 = aEllipsoid.geodesicDistance(aP1, intersectionB);
      if (dist1 < dist2) {
        aResultSFCT.move2D(intersectionA);
        return aEllipsoid.forwardAzimuth2D(aCenter, intersectionA) * TLcdConstant.RAD2DEG;
      }
      else {
        aResultSFCT.move2D(intersectionB);
        return aEllipsoid.forwardAzimuth2D(aCenter, intersectionB) * TLcdConstant.RAD2DEG;
      }
    }
    else if (n == 1) {
      aResultSFCT.move2D(intersectionA);
      return aEllipsoid.forwardAzimuth2D(aCenter, intersectionA) * TLcdConstant.RAD2DEG;
    }
    else {
      // no intersection
      throw new IllegalArgumentException("There is no intersection.");
    }
  }


  // test
  public static void main(String[] aArgs) {
    ArcIntersector intersection = new ArcIntersector();

    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    // aP1 lies due south of the center, heading north (azimuth 0), so the closest crossing is the
    // southern edge of the full circle (0 to 360).
    TLcdLonLatPoint p1 = new TLcdLonLatPoint(3, 27.75);
    double azimuth = 0;
    TLcdLonLatPoint center = new TLcdLonLatPoint(3, 30);
    double radius = 100000;

    double mc = ellipsoid.meridionalArcDistance(center.getY());

    TLcdLonLatPoint p2 = new TLcdLonLatPoint();
    double max_distance = 1.05 * (ellipsoid.geodesicDistance(p1, center) + radius);
    ellipsoid.geodesicPointSFCT(p1, max_distance, azimuth, p2);

    TLcdLonLatPoint result = new TLcdLonLatPoint();
    intersection.getClosestPointOnArcSegment(ellipsoid,
                                             p1, azimuth,
                                             center, radius,
                                             0, 360, result);

    double m = ellipsoid.meridionalArcDistance(result.getY());

    // The result should lie one radius south of the center along the meridian, within 1.
    boolean is_ok = Math.abs(mc - radius - m) <= 1;
  }

}
