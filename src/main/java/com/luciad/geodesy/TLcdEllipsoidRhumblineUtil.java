package com.luciad.geodesy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.cartesian.TLinXYArcUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Collection of utilities to work with rhumblines on an ellipsoid. <code>polygonContains2D()</code>,
 * <code>intersectsGeodesicRhumbline()</code> and <code>intersectionGeodesicRhumblineSFCT()</code> delegate to the
 * spherical computations of <code>TLcdSphereRhumblineUtil</code>.
 */
public class TLcdEllipsoidRhumblineUtil {
  private static final double POLE_TOLERANCE = 1e-8;
  private static final double ANGLE_TOLERANCE = 1e-8;

  private TLcdEllipsoidRhumblineUtil() {
  }

  /**
   * Returns whether the given point P is located on the 2D rhumbline segment starting at P1
   * in the direction of P2 and not farther from P1 than P2.
   *
   * @param aEllipsoid The ellipsoid
   * @param aP1        a point on the rhumbline
   * @param aP2        another point on the rhumbline
   * @param aPoint     the point to test for rhumbline inclusion
   * @return whether P is contained in the 2D rhumbline segment from P1 to P2
   */
  public static boolean contains2D(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint) {
    // The distance tests come first because they are cheap exits. A point within tolerance of P1
    // counts as contained even where its azimuth is undefined.
    double dist1P = aEllipsoid.rhumblineDistance(aP1, aPoint);
    if (dist1P < ANGLE_TOLERANCE) {
      return true;
    }
    double dist12 = aEllipsoid.rhumblineDistance(aP1, aP2);
    if (dist1P > dist12 + ANGLE_TOLERANCE) {
      return false;
    }
    // Rhumblines through a pole are meridians. Containment then reduces to matching longitude with
    // the non-pole end, or being the pole itself.
    if (isPole(aP1)) {
      return isPole(aPoint) || isSameLongitude(aP2, aPoint);
    }
    if (isPole(aP2)) {
      return isPole(aPoint) || isSameLongitude(aP1, aPoint);
    }
    double azim1P = aEllipsoid.rhumblineAzimuth2D(aP1, aPoint);
    double azim12 = aEllipsoid.rhumblineAzimuth2D(aP1, aP2);
    return isSameAzimuth(azim1P, azim12);
  }

  /**
   * Returns whether both points P3 and P4 are located along the line segment from P1 to P2, going along a 2D rhumbline.
   *
   * @param aEllipsoid The ellipsoid
   * @param aP1        one of the end points
   * @param aP2        another end point
   * @param aP3        the first point to test for inclusion
   * @param aP4        the second point to test for inclusion
   * @return whether P3 and P4 are both contained in the 2D rhumbline line segment from P1 to P2
   */
  public static boolean contains2DLS(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    return contains2D(aEllipsoid, aP1, aP2, aP3) &&
           contains2D(aEllipsoid, aP1, aP2, aP4);
  }

  /**
   * Returns <code>true</code> if the given point (in degrees) is contained in this polygon.
   * The computation is delegated to the sphere case.
   *
   * @param aEllipsoid an ellipsoid
   * @param aPolygon   a polygon object
   * @param aLonP      the longitude of the point to test
   * @param aLatP      the latitude of the point to test
   * @return <code>true</code> if the polygon contains the given point.
   */
  public static boolean polygonContains2D(ILcdEllipsoid aEllipsoid, ILcdPolygon aPolygon, double aLonP, double aLatP) {
    return TLcdSphereRhumblineUtil.polygonContains2D(aPolygon, aLonP, aLatP);
  }

  /**
   * Returns whether two line segments using a 2D rhumbline intersect each other.
   *
   * @param aEllipsoid The ellipsoid
   * @param aP1        one of the end points of the first line segment
   * @param aP2        one of the end points of the first line segment
   * @param aP3        one of the end points of the second line segment
   * @param aP4        one of the end points of the second line segment
   * @return <code>true</code> if the two line segments intersect each other
   */
  public static boolean intersects2DLS(ILcdEllipsoid aEllipsoid,
                                       ILcdPoint aP1,
                                       ILcdPoint aP2,
                                       ILcdPoint aP3,
                                       ILcdPoint aP4) {
    // special case that we'll consider that the two line segments intersect each other
    if (isSamePoint(aP1, aP3) || isSamePoint(aP1, aP4) || isSamePoint(aP2, aP3) || isSamePoint(aP2, aP4)) {
      return true;
    }

    // case where the first arc segment is actually a point.
    if (isSamePoint(aP1, aP2)) {
      return contains2D(aEllipsoid, aP3, aP4, aP1);
    }

    double p1_lon = aP1.getX();
    double p2_lon = aP2.getX();
    double p3_lon = aP3.getX();
    double p4_lon = aP4.getX();

    // Unwraps each segment so its two longitudes differ by at most 180. The rhumbline then follows
    // the short way across the antimeridian, e.g. 170 and -170 become 170 and 190.
    while (p1_lon - p2_lon > 180) {
      p2_lon += 360;
    }
    while (p2_lon - p1_lon > 180) {
      p1_lon += 360;
    }
    while (p3_lon - p4_lon > 180) {
      p4_lon += 360;
    }
    while (p4_lon - p3_lon > 180) {
      p3_lon += 360;
    }

    // Align p3, p4 with p1, p2 by using the periodic property of the longitude
    while (Math.max(p3_lon, p4_lon) - Math.min(p1_lon, p2_lon) > 360) {
      p3_lon -= 360;
      p4_lon -= 360;
    }
    while (Math.max(p1_lon, p2_lon) - Math.min(p3_lon, p4_lon) > 360) {
      p1_lon -= 360;
      p2_lon -= 360;
    }

    // the first step consists in computing the azimuths of the rhumblines we may have
    // to test for an intersection. Namely, rhumb(P1,P2), rhumb(P1,P3), rhumb(P1,P4)

    double azim12 = rhumblineAzimuthFromCoords(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p2_lon, aP2.getY(), aP2.getSinY());
    double azim13 = rhumblineAzimuthFromCoords(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p3_lon, aP3.getY(), aP3.getSinY());
    double azim14 = rhumblineAzimuthFromCoords(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());

    // check that the azimuth towards P2 lies between the azimuths towards P3 and P4,
    // i.e. that P3 and P4 are not located strictly on a same side of the 2D rhumbline passing through P1,P2

    double angle = TLcdCartesian.normalizeAngle(azim14 - azim13);
    // P2 must lie within the angular sweep from P3 to P4 as seen from P1, and the same must hold
    // as seen from P2. Both one-sided tests together mean each segment straddles the other.
    if (!TLinXYArcUtil.containsAngle(azim13, angle, azim12, ANGLE_TOLERANCE, 0)) {
      return false;
    }

    double azim21 = rhumblineAzimuthFromCoords(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p1_lon, aP1.getY(), aP1.getSinY());
    double azim23 = rhumblineAzimuthFromCoords(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p3_lon, aP3.getY(), aP3.getSinY());
    double azim24 = rhumblineAzimuthFromCoords(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());

    angle = TLcdCartesian.normalizeAngle(azim24 - azim23);
    return TLinXYArcUtil.containsAngle(azim23, angle, azim21, ANGLE_TOLERANCE, 0);
  }

  /**
   * Returns the rhumbline intersection between two rhumbline segments.
   * When the segments overlap, the common part is delimited by end points of the segments.
   * Otherwise the single intersection point is found by bisection along the shorter segment
   * with an absolute tolerance of 10^-5.
   *
   * @param aP1             point 1 of the first line segment
   * @param aP2             point 2 of the first line segment
   * @param aP3             point 3 of the second line segment
   * @param aP4             point 4 of the second line segment
   * @param aEllipsoid      The ellipsoid
   * @param aResult1SFCT    the first intersection result
   * @param aResult2SFCT    the second intersection result (if any)
   * @return 1 if the 2D line segments (non wrapping) only have one point in common, 0 if they do not
   * intersect and -1 if they are coincident (share more than one point)
   */
  public static int intersection2DLineSegments(ILcdPoint aP1,
                                               ILcdPoint aP2,
                                               ILcdPoint aP3,
                                               ILcdPoint aP4,
                                               ILcdEllipsoid aEllipsoid,
                                               ILcd2DEditablePoint aResult1SFCT,
                                               ILcd2DEditablePoint aResult2SFCT) {
    // check some simple cases :
    if (isSamePoint(aP1, aP2)) {
      // P1 and P2 are the same point
      if (contains2D(aEllipsoid, aP3, aP4, aP1)) {
        aResult1SFCT.move2D(aP1);
        return 1;
      } else {
        return 0;
      }
    }
    if (isSamePoint(aP3, aP4)) {
      // P3 and P4 are the same point
      if (contains2D(aEllipsoid, aP1, aP2, aP3)) {
        aResult1SFCT.move2D(aP3);
        return 1;
      } else {
        return 0;
      }
    }
    // A shared end point is always one intersection. singlePointIntersection then detects the case
    // where the segments leave that point in the same direction and overlap, writing the far end
    // of the overlap into aResult2SFCT.
    if (isSamePoint(aP1, aP3)) {
      // P1 and P3 are the same point
      aResult1SFCT.move2D(aP1);
      return singlePointIntersection(aP1, aP2, aP4, aEllipsoid, aResult2SFCT);
    }
    if (isSamePoint(aP1, aP4)) {
      // P1 and P4 are the same point
      aResult1SFCT.move2D(aP1);
      return singlePointIntersection(aP1, aP2, aP3, aEllipsoid, aResult2SFCT);
    }
    if (isSamePoint(aP2, aP3)) {
      // P2 and P3 are the same point
      aResult1SFCT.move2D(aP2);
      return singlePointIntersection(aP2, aP1, aP4, aEllipsoid, aResult2SFCT);
    }
    if (isSamePoint(aP2, aP4)) {
      // P2 and P4 are the same point
      aResult1SFCT.move2D(aP2);
      return singlePointIntersection(aP2, aP1, aP3, aEllipsoid, aResult2SFCT);
    }

    double p1_lon = aP1.getX();
    double p2_lon = aP2.getX();
    double p3_lon = aP3.getX();
    double p4_lon = aP4.getX();

    while (p1_lon - p2_lon > 180) {
      p2_lon += 360;
    }
    while (p2_lon - p1_lon > 180) {
      p1_lon += 360;
    }
    while (p3_lon - p4_lon > 180) {
      p4_lon += 360;
    }
    while (p4_lon - p3_lon > 180) {
      p3_lon += 360;
    }

    // Align p3, p4 with p1, p2 by using the periodic property of the longitude
    while (Math.max(p3_lon, p4_lon) - Math.min(p1_lon, p2_lon) > 360) {
      p3_lon -= 360;
      p4_lon -= 360;
    }
    while (Math.max(p1_lon, p2_lon) - Math.min(p3_lon, p4_lon) > 360) {
      p1_lon -= 360;
      p2_lon -= 360;
    }

    // the first step consists in computing the azimuths of the rhumblines we may have
    // to test for an intersection. Namely, rhumb(P1,P2), rhumb(P1,P3), rhumb(P1,P4)

    double azim12 = rhumblineAzimuthFromCoords(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p2_lon, aP2.getY(), aP2.getSinY());
    double azim13 = rhumblineAzimuthFromCoords(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p3_lon, aP3.getY(), aP3.getSinY());
    double azim14 = rhumblineAzimuthFromCoords(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());

    // check that the azimuth towards P2 lies between the azimuths towards P3 and P4,
    // i.e. that P3 and P4 are not located strictly on a same side of the 2D rhumbline passing through P1,P2
    double angle = azim14 - azim13;
    // A difference of exactly -180 is kept unnormalized so the containment test keeps its sign and
    // direction. Normalizing it could flip it to +180 and test the opposite half-plane.
    if (angle != -180) {
      angle = TLcdCartesian.normalizeAngle(angle);
    }

    if (!TLinXYArcUtil.containsAngle(azim13, angle, azim12, ANGLE_TOLERANCE, 0)) {
      return 0;
    }

    double azim21 = rhumblineAzimuthFromCoords(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p1_lon, aP1.getY(), aP1.getSinY());
    double azim23 = rhumblineAzimuthFromCoords(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p3_lon, aP3.getY(), aP3.getSinY());
    double azim24 = rhumblineAzimuthFromCoords(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());

    angle = azim24 - azim23;
    if (angle != -180) {
      angle = TLcdCartesian.normalizeAngle(angle);
    }

    if (!TLinXYArcUtil.containsAngle(azim23, angle, azim21, ANGLE_TOLERANCE, 0)) {
      return 0;
    }

    // at that point we know there is an intersection but we need to know if it is a simple intersection or
    // coincident lines (overlap)

    // (a bit expensive) check if the arc endpoints are 'on' the other rhumbline
    if (contains2D(aEllipsoid, aP3, aP4, aP1)) {
      aResult1SFCT.move2D(aP1);
      if (contains2D(aEllipsoid, aP3, aP4, aP2)) {
        // P3, P4 and P1, P2 are coincident
        aResult2SFCT.move2D(aP2);
        return -1;
      } else if (contains2D(aEllipsoid, aP1, aP2, aP3)) {
        // P3,P4 contains P1 and is contained by P1,P2
        aResult2SFCT.move2D(aP3);
        return -1;
      } else if (contains2D(aEllipsoid, aP1, aP2, aP4)) {
        // P3,P4 contains P1 and is contained by P1,P2
        aResult2SFCT.move2D(aP4);
        return -1;
      } else {
        return 1;
      }
    } else if (contains2D(aEllipsoid, aP3, aP4, aP2)) {
      aResult1SFCT.move2D(aP2);
      if (contains2D(aEllipsoid, aP1, aP2, aP3)) {
        // P3,P4 contains P2 and is contained by P1,P2
        aResult2SFCT.move2D(aP3);
        return -1;
      } else if (contains2D(aEllipsoid, aP1, aP2, aP4)) {
        // P3,P4 contains P2 and is contained by P1,P2
        aResult2SFCT.move2D(aP4);
        return -1;
      } else {
        return 1;
      }
    } else if (contains2D(aEllipsoid, aP1, aP2, aP3) && contains2D(aEllipsoid, aP1, aP2, aP4)) {
      // P1,P2 overlaps P3,P4
      aResult1SFCT.move2D(aP3);
      aResult2SFCT.move2D(aP4);
      return -1;
    }

    // This is an absolute tolerance in the ellipsoid's distance units, so the precision does not
    // scale with segment length.
    final double tolerance = 1e-5;
    double dist12 = aEllipsoid.rhumblineDistance(aP1, aP2);
    double dist34 = aEllipsoid.rhumblineDistance(aP3, aP4);
    if (dist12 < dist34) {
      // bisect along the shorter segment P1,P2, testing against the other segment from a non-pole end point

      int nbSteps = (int) (Math.ceil(Math.log(dist12 / tolerance) / Math.log(2.)));
      // The test azimuths are taken from a non-pole end of the other segment, because rhumbline
      // azimuths from a pole collapse to 0 or 180 and cannot separate sides.
      boolean p3_is_pole = isPole(aP3);
      if (p3_is_pole) {
        double azim41 = rhumblineAzimuthFromCoords(aEllipsoid, p4_lon, aP4.getY(), aP4.getSinY(), p1_lon, aP1.getY(), aP1.getSinY());
        double azim43 = rhumblineAzimuthFromCoords(aEllipsoid, p4_lon, aP4.getY(), aP4.getSinY(), p3_lon, aP3.getY(), aP3.getSinY());
        bisectIntersection(aP1, p1_lon, aP2, p2_lon, azim12, dist12, nbSteps, aP4, p4_lon, azim43, azim41, aEllipsoid, aResult1SFCT, aResult2SFCT);
      } else {
        double azim31 = rhumblineAzimuthFromCoords(aEllipsoid, p3_lon, aP3.getY(), aP3.getSinY(), p1_lon, aP1.getY(), aP1.getSinY());
        double azim34 = rhumblineAzimuthFromCoords(aEllipsoid, p3_lon, aP3.getY(), aP3.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());
        bisectIntersection(aP1, p1_lon, aP2, p2_lon, azim12, dist12, nbSteps, aP3, p3_lon, azim34, azim31, aEllipsoid, aResult1SFCT, aResult2SFCT);
      }
    } else {
      // bisect along the shorter segment P3,P4, testing against the other segment from a non-pole end point

      int nbSteps = (int) (Math.ceil(Math.log(dist34 / tolerance) / Math.log(2.)));
      double azim34 = rhumblineAzimuthFromCoords(aEllipsoid, p3_lon, aP3.getY(), aP3.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());
      boolean p1_is_pole = isPole(aP1);
      if (p1_is_pole) {
        bisectIntersection(aP3, p3_lon, aP4, p4_lon, azim34, dist34, nbSteps, aP2, p2_lon, azim21, azim23, aEllipsoid, aResult1SFCT, aResult2SFCT);
      } else {
        bisectIntersection(aP3, p3_lon, aP4, p4_lon, azim34, dist34, nbSteps, aP1, p1_lon, azim12, azim13, aEllipsoid, aResult1SFCT, aResult2SFCT);
      }
    }
    return 1;
  }

  private static void bisectIntersection(ILcdPoint aStart,
                                         double aCorrectedStartLon,
                                         ILcdPoint aEnd,
                                         double aCorrectedEndLon,
                                         double aAzimuthStartEnd,
                                         double aDistStartEnd,
                                         int aMaxSteps,
                                         ILcdPoint aTestPoint,
                                         double aCorrectedTestLon,
                                         double aAzimuthTest,
                                         double aAzimuthTestStart,
                                         ILcdEllipsoid aEllipsoid,
                                         ILcd2DEditablePoint aPA,
                                         ILcd2DEditablePoint aPB) {
    aPA.move2D(aStart);
    aPB.move2D(aEnd);
    ILcd2DEditablePoint pT = new TLcdLonLatPoint();
    double distAB = aDistStartEnd;
    double distToA = 0;
    for (int i = 0; i < aMaxSteps; i++) {
      distAB /= 2.;
      aEllipsoid.rhumblinePointSFCT(aStart, distToA + distAB, aAzimuthStartEnd, pT);
      double pt_lon = pT.getX();
      // Walks the bisection point's longitude by 360 until it lies between the corrected start and
      // end longitudes (within 180 degrees total), so the azimuth from the test point uses the
      // same unwrapped frame as the other corrected longitudes.
      while (Math.abs(aCorrectedStartLon - pt_lon) + Math.abs(pt_lon - aCorrectedEndLon) > 180.00000001) {
        if (pt_lon > aCorrectedStartLon || pt_lon > aCorrectedEndLon) {
          pt_lon -= 360.0;
        }
        if (pt_lon < aCorrectedStartLon || pt_lon < aCorrectedEndLon) {
          pt_lon += 360.0;
        }
      }
      double azimuthTestT = rhumblineAzimuthFromCoords(aEllipsoid, aCorrectedTestLon, aTestPoint.getY(), aTestPoint.getSinY(), pt_lon, pT.getY(), pT.getSinY());
      double angle = TLcdCartesian.normalizeAngle(azimuthTestT - aAzimuthTestStart);
      // Zero tolerance here: the side of the test line is decided strictly, so every step halves
      // the bracket [aPA, aPB] instead of stalling on a near-tie.
      if (TLinXYArcUtil.containsAngle(aAzimuthTestStart, angle, aAzimuthTest, 0, 0)) {
        aPB.move2D(pT);
      } else {
        aPA.move2D(pT);
        distToA += distAB;
      }
    }
    // The result is the midpoint of the final bracket. After aMaxSteps halvings the bracket is
    // about 1e-5 long, e.g. 1000 m gives ceil(log2(1e8)) = 27 steps.
    aEllipsoid.rhumblinePointSFCT(aStart, distToA + distAB / 2, aAzimuthStartEnd, aPA);
  }

  private static double rhumblineAzimuthFromCoords(ILcdEllipsoid aEllipsoid, double aLon1, double aLat1, double aSinLat1, double aLon2, double aLat2, double aSinLat2) {
    // At or near a pole the longitude is meaningless, so the azimuth is simply north (0) or south
    // (180), based on which latitude is larger. Equal latitudes give 180.
    if ((90 - Math.abs(aLat1) < POLE_TOLERANCE) || (90 - Math.abs(aLat2) < POLE_TOLERANCE)) {
      return aLat1 < aLat2 ? 0 : 180;
    }

    double semiMajorAxis = aEllipsoid.getA();
    double eccentricity = aEllipsoid.getE();
    // Longitude is scaled to an arc length on the equator, a * lon in radians, to match the
    // a-scaled isometric latitude. atan2 in this Mercator-like plane gives the constant rhumbline
    // bearing.
    double x1 = semiMajorAxis * aLon1 * TLcdConstant.DEG2RAD;
    double y1 = isometricLatitude(aLat1, aSinLat1, eccentricity, semiMajorAxis);

    double x2 = semiMajorAxis * aLon2 * TLcdConstant.DEG2RAD;
    double y2 = isometricLatitude(aLat2, aSinLat2, eccentricity, semiMajorAxis);

    // The atan2 arguments are (dx, dy), so the angle is measured clockwise from north. Negative
    // results are shifted into the range [0, 360) degrees.
    double az_rad = Math.atan2(x2 - x1, y2 - y1);
    if (az_rad < 0) {
      return (az_rad + 2 * Math.PI) * TLcdConstant.RAD2DEG;
    } else {
      return az_rad * TLcdConstant.RAD2DEG;
    }
  }

  /**
   * This is the ellipsoidal isometric latitude ln(tan(pi/4 + lat/2) * ((1 - e sin)/(1 + e
   * sin))^(e/2)), scaled by a. It diverges at the poles, which is why callers filter out poles
   * first.
   */
  private static double isometricLatitude(double aLatitude, double aSinLatitude, double aE, double aA) {
    double t = Math.tan(0.25 * Math.PI + aLatitude * Math.PI / 360);
    double esin = aE * aSinLatitude;
    double s = Math.pow((1.0 - esin) / (1.0 + esin), aE / 2);
    return aA * Math.log(t * s);
  }

  /**
   * Determines whether the given geodesic and rhumbline intersect each other.<br>
   *
   * @param aP1             point 1 of the first line segment
   * @param aP2             point 2 of the first line segment
   * @param aP3             point 3 of the second line segment
   * @param aP4             point 4 of the second line segment
   * @param aEllipsoid      The ellipsoid
   *
   * @return <code>true</code> if the line segments intersect each other, <code>false</code> otherwise
   */
  public static boolean intersectsGeodesicRhumbline(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    return TLcdSphereRhumblineUtil.intersectsGeodesicRhumbline(aP1, aP2, aP3, aP4);
  }

  /**
   * Returns the rhumbline-geodesic common point between 2 arcs.
   *
   * @param aP1             point 1 of the first line segment
   * @param aP2             point 2 of the first line segment
   * @param aP3             point 3 of the second line segment
   * @param aP4             point 4 of the second line segment
   * @param aEllipsoid      The ellipsoid
   *
   * @param aPointsSFCT     an array containing the possible common results found
   *                        for the arcs.
   * @return the number of same points between the 2 arcs
   */
  public static int intersectionGeodesicRhumblineSFCT(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint[] aPointsSFCT) {
    return TLcdSphereRhumblineUtil.intersectionGeodesicRhumblineSFCT(aP1, aP2, aP3, aP4, aPointsSFCT);
  }

  // private utils

  private static int singlePointIntersection(ILcdPoint aP, ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult2SFCT) {
    double azimTo1 = aEllipsoid.rhumblineAzimuth2D(aP, aP1);
    double azimTo2 = aEllipsoid.rhumblineAzimuth2D(aP, aP2);

    if (isSameAzimuth(azimTo1, azimTo2)) {
      // From a pole every azimuth is 0 or 180, so equal azimuths alone do not imply overlap. The
      // two far points must also share a meridian.
      if (isPole(aP)) {
        if (isSameLongitude(aP1, aP2)) {
          double distTo1 = aEllipsoid.rhumblineDistance(aP, aP1);
          double distTo2 = aEllipsoid.rhumblineDistance(aP, aP2);
          if (distTo1 < distTo2) {
            aResult2SFCT.move2D(aP1);
          } else {
            aResult2SFCT.move2D(aP2);
          }
          return -1;
        } else {
          return 1;
        }
      }
      // One of both points is between P and the other one.
      double distTo1 = aEllipsoid.rhumblineDistance(aP, aP1);
      double distTo2 = aEllipsoid.rhumblineDistance(aP, aP2);
      if (distTo1 < distTo2) {
        aResult2SFCT.move2D(aP1);
      } else {
        aResult2SFCT.move2D(aP2);
      }
      return -1;
    }
    return 1;
  }

  /**
   * Computes the point at fraction aK along the rhumbline from P1 to P2 and stores it in aRhumblinePoint.
   * When P1 and P2 are the same point, the longitude and latitude are interpolated linearly.
   */
  public static void rhumblinePointSFCT(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, double aK, ILcd2DEditablePoint aRhumblinePoint) {
    if (isSamePoint(aP1, aP2)) {
      double lon1 = aP1.getX();
      double lon2 = aP2.getX();
      double lat1 = aP1.getY();
      double lat2 = aP2.getY();
      // The linear fallback takes the short way across the antimeridian before interpolating, e.g.
      // 179 and -179 interpolate through 180.
      double d_lon = lon2 - lon1;
      if (d_lon > 180) {
        lon1 += 360;
      } else if (d_lon < -180) {
        lon1 -= 360;
      }
      aRhumblinePoint.move2D(lon1 + aK * (lon2 - lon1), lat1 + aK * (lat2 - lat1));
    } else {
      double azimuth = aEllipsoid.rhumblineAzimuth2D(aP1, aP2);
      double distance = aEllipsoid.rhumblineDistance(aP1, aP2);
      aEllipsoid.rhumblinePointSFCT(aP1, aK * distance, azimuth, aRhumblinePoint);
    }
  }

  /**
   * Returns the closest point on the rhumbline defined by the given points to the given point. The mutual distance between the two
   * defining points of the rhumbline should not be too small.
   *
   * @param aP1           one of the point defining the rhumbline
   * @param aP2           another point defining the rhumbline
   * @param aPoint        the point to which we search the closest point on the rhumbline
   * @param aEllipsoid    the ellipsoid
   * @param aRelativeTolerance relative tolerance for the resulting point on the rhumbline, expressed relative
   * to the mutual distance between aP1 and aP2.
   * @param aAbsoluteTolerance absolute tolerance for the rhumbline
   * @param aResultSFCT   the closest point on the rhumbline
   * @return the distance from aPoint to the closest point on the rhumbline
   */
  public static double closestPointOnRhumbline(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint, ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance, ILcd2DEditablePoint aResultSFCT) {
    double dist12 = aEllipsoid.rhumblineDistance(aP1, aP2);
    // The tolerance is the larger of the absolute and relative bounds. When both are zero it falls
    // back to a/6.3711E6, which is rounded to 1.0 when a is within 10% of 6.3711E6.
    double tolerance = Math.max(aAbsoluteTolerance, aRelativeTolerance * dist12);
    if (tolerance == 0) {
      tolerance = aEllipsoid.getA() / 6.3711E6;
      if (tolerance <= 1.1 && tolerance >= 0.9) {
        tolerance = 1.0;
      }
    }
    // For a degenerate segment the search domain is empty, so P1 is the answer.
    if (dist12 <= tolerance) {
      aResultSFCT.move2D(aP1);
      return aEllipsoid.rhumblineDistance(aPoint, aP1);
    }

    // distance from arc to the point is now a unimodal function of the rhumbline abscissa. The game is then simply, to find the minimum.
    // golden search can be performed.
    double azim12 = aEllipsoid.rhumblineAzimuth2D(aP1, aP2);
    // From here the search runs on the fraction [0, 1] along P1-P2, so the tolerance is rescaled
    // to that unit interval.
    tolerance = tolerance / dist12;
    double a, b, u, v, w, delta, dist1, distW, distV;
    a = 0;
    b = 1;

    // for golden ratio search
    final double golden = (3 - Math.sqrt(5.)) / 2;
    // Specific to the problem : 2*log(epsilon/range) / log (golden)
    final int MAXSTEPS = 2 * (int) Math.ceil(Math.abs(Math.log(tolerance) / Math.log(golden))) + 1;

    v = golden;
    aEllipsoid.rhumblinePointSFCT(aP1, v * dist12, azim12, aResultSFCT);
    distV = aEllipsoid.rhumblineDistance(aPoint, aResultSFCT);
    u = v;
    w = v;
    dist1 = distV;
    distW = distV;

    // main loop of the algorithm
    for (int i = 0; i < MAXSTEPS; i++) {
      double range = b - a;
      double middle_range = (a + b) / 2;
      // The effective tolerance has a small relative term for |u| plus a third of the absolute
      // fraction, as in Brent's method.
      double tol_act = 1e-12 * Math.abs(u) + tolerance / 3;

      // test for convergence
      if (Math.abs(u - middle_range) + range / 2 <= 2 * tol_act) {
        return dist1;
      }

      delta = golden * (Math.abs(u) < middle_range ? b - u : a - u);
      // try a parabolic-interpolation step if the last two abscissas are far enough apart
      if (Math.abs(u - w) >= tol_act) {
        double termT = (u - w) * (dist1 - distV);
        double termQ = (u - v) * (dist1 - distW);
        double termP = (u - v) * termQ - (u - w) * termT;
        termQ = 2 * (termQ - termT);
        if (termQ > 0) {
          termP = -termP;
        } else {
          termQ = -termQ;
        }

        // A parabolic-interpolation step
        if (Math.abs(termP) < Math.abs(delta * termQ) &&
            termP > termQ * (a - u + 2 * tol_act) &&
            termP < termQ * (b - u - 2 * tol_act)) {
          delta = termP / termQ;
        }

      }

      // f must not be evaluated too close to x
      if (Math.abs(delta) < tol_act) {
        if (delta > 0) {
          delta = tol_act;
        } else {
          delta = -tol_act;
        }
      }
      double x = u + delta;

      aEllipsoid.rhumblinePointSFCT(aP1, x * dist12, azim12, aResultSFCT);

      double dist2 = aEllipsoid.rhumblineDistance(aPoint, aResultSFCT);
      double fValX = dist2;
      // u always keeps the best abscissa and dist1 its distance. w and v are the second and third
      // best, and they feed the parabola fit.
      if (fValX <= dist1) {
        if (x < u) {
          b = u;
        } else {
          a = u;
        }
        v = w;
        w = u;
        u = x;
        distV = distW;
        distW = dist1;
        dist1 = fValX;
      } else {
        if (x < u) {
          a = x;
        } else {
          b = x;
        }
        if (fValX <= distW || w == u) {
          v = w;
          w = x;
          distV = distW;
          distW = fValX;
        } else if (fValX <= distW || v == u || v == w) {
          v = x;
          distV = fValX;
        }
      }
    }
    return dist1;
  }

  private static boolean isSamePoint(ILcdPoint aP1, ILcdPoint aP2) {
    //pole is constant in longitude
    return isSamePole(aP1, aP2) ||
           isSameLongitude(aP1, aP2) && isSameLatitude(aP1, aP2);
  }

  private static boolean isSamePole(ILcdPoint aP1, ILcdPoint aP2) {
    return isPole(aP1) && isPole(aP2) &&
           Math.abs(aP1.getY() - aP2.getY()) < POLE_TOLERANCE;
  }

  private static boolean isPole(ILcdPoint aP1) {
    // Uses cos(lat) so that both poles are caught with one test.
    return Math.abs(aP1.getCosY()) < POLE_TOLERANCE;
  }

  private static boolean isSameLongitude(ILcdPoint aP1, ILcdPoint aP2) {
    return (Math.abs(TLcdLonLatCoord.normalizeLon(aP1.getX() - aP2.getX())) < POLE_TOLERANCE);
  }

  private static boolean isSameLatitude(ILcdPoint aP1, ILcdPoint aP2) {
    return Math.abs(aP1.getY() - aP2.getY()) < POLE_TOLERANCE;
  }

  private static boolean isSameAzimuth(double azim1, double azim2) {
    return Math.abs(TLcdCartesian.normalizeAngle(azim1 - azim2)) < ANGLE_TOLERANCE;
  }

}
