package com.luciad.geodesy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.ILinRealFunction;
import com.luciad.internal.geodesy.TLinRhumblineUtil;
import com.luciad.internal.geometry.cartesian.TLinXYArcUtil;
import com.luciad.projection.TLcdMercator;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static com.luciad.geometry.cartesian.TLcdCartesian.closestPointOnLineSegment;
import static com.luciad.geometry.cartesian.TLcdCartesian.normalizeAngle;
import static com.luciad.internal.geodesy.TLinRealFunctionUtil2.findZeroIn;
import static com.luciad.util.TLcdLonLatCoord.normalizeLon;
import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.ceil;
import static java.lang.Math.log;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.tan;

/**
 * Utility methods to compute intersection, containment and closest points on ellipsoidal rhumblines.
 * All points are given as (longitude, latitude) in degrees.
 */
public class TLcdEllipsoidRhumblineUtil {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdEllipsoidRhumblineUtil.class);

  private static final double EPS_DISTANCE = 1e-08;
  private static final double EPS_ANGLE = 1e-08;
  private static final double EPS_TOL = 1e-14;
  private static final double DTOR_LOCAL = 0.017453292519943295;
  private static final double RTOD_LOCAL = 57.29577951308232;

  private TLcdEllipsoidRhumblineUtil() {
  }

  /**
   * Returns whether a given point lies on a rhumbline on the given ellipsoid (within a tolerance of 1e-08).
   * @param aEllipsoid the ellipsoid to use.
   * @param aP1 first point of the rhumbline.
   * @param aP2 second point of the rhumbline.
   * @param aPoint the point to test.
   *
   * @return true if the point lies on the rhumbline; false otherwise.
   */
  public static boolean contains2D(ILcdEllipsoid aEllipsoid, final ILcdPoint aP1, final ILcdPoint aP2, final ILcdPoint aPoint) {
    // A point on or near P1 is always contained. This also keeps the azimuth from P1 to the point
    // from being computed for a zero distance.
    double dist1P = aEllipsoid.rhumblineDistance(aP1, aPoint);
    if (dist1P < EPS_DISTANCE) {
      return true;
    }
    double dist12 = aEllipsoid.rhumblineDistance(aP1, aP2);
    // The point cannot lie on the segment if it is farther from P1 than P2 is.
    if (dist1P > dist12 + EPS_DISTANCE) {
      return false;
    }
    // A rhumbline through a pole is a meridian, so only the longitude has to match. Azimuths from
    // a pole are undefined.
    if (isPole(aP1)) {
      return isPole(aPoint) || hasSameLongitude(aP2, aPoint);
    } else if (isPole(aP2)) {
      return isPole(aPoint) || hasSameLongitude(aP1, aPoint);
    }
    double azimLine;
    double azimToPoint;
    boolean needsDistanceCheck = false;
    // The azimuth is measured from whichever end lies farther from the point, which keeps the
    // azimuth to the point well conditioned near that end. When the point is near P1, P2 is used,
    // and the check for being past P1 must then be done separately.
    if (dist1P < dist12 / 2) {
      azimLine = aEllipsoid.rhumblineAzimuth2D(aP2, aP1);
      azimToPoint = aEllipsoid.rhumblineAzimuth2D(aP2, aPoint);
      needsDistanceCheck = true;
    } else {
      azimLine = aEllipsoid.rhumblineAzimuth2D(aP1, aP2);
      azimToPoint = aEllipsoid.rhumblineAzimuth2D(aP1, aPoint);
    }
    boolean contains = isSameAzimuth(azimToPoint, azimLine);
    if (contains && needsDistanceCheck) {
      double dist2P = aEllipsoid.rhumblineDistance(aP2, aPoint);
      if (dist2P > dist12 + EPS_DISTANCE) {
        contains = false;
      }
    }
    return contains;
  }

  /**
   * Returns whether a given line segment lies on a rhumbline on the given ellipsoid (within a tolerance of 1e-08).
   * @param aEllipsoid the ellipsoid to use.
   * @param aP1 first point of the rhumbline.
   * @param aP2 second point of the rhumbline.
   * @param aP3 first point of the line segment.
   * @param aP4 second point of the line segment.
   *
   * @return true if the line segment lies on the rhumbline; false otherwise.
   */
  public static boolean contains2DLS(ILcdEllipsoid aEllipsoid, final ILcdPoint aP1, final ILcdPoint aP2, final ILcdPoint aP3, final ILcdPoint aP4) {
    return contains2D(aEllipsoid, aP1, aP2, aP3) && contains2D(aEllipsoid, aP1, aP2, aP4);
  }

  /**
   * Returns true if the specified polygon contains (aLonP, aLatP).
   */
  public static boolean polygonContains2D(ILcdEllipsoid aEllipsoid, final ILcdPolygon aPolygon, double aLonP, double aLatP) {
    // The bounds check is a quick rejection test before the exact rhumbline containment test.
    ILcdBounds bounds = aPolygon.getBounds();
    if (bounds.contains2D(aLonP, aLatP)) {
      return TLinRhumblineUtil.polygonContains2D(aPolygon, aLonP, aLatP, aEllipsoid);
    }
    return false;
  }

  /**
   * Returns whether 2 ellipsoidal rhumblines intersect.
   * @param aEllipsoid the ellipsoid to use.
   * @param aP1 first point of the first segment.
   * @param aP2 second point of the first segment.
   * @param aP3 first point of the second segment.
   * @param aP4 second point of the second segment.
   * @return true if the segments intersect, false otherwise.
   */
  public static boolean intersects2DLS(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    // Two segments that share an end point always intersect, so this check must come before the
    // degenerate check on segment P1-P2.
    if (isDegenerateSegment(aP1, aP3) || isDegenerateSegment(aP1, aP4) ||
        isDegenerateSegment(aP2, aP3) || isDegenerateSegment(aP2, aP4)) {
      return true;
    } else if (isDegenerateSegment(aP1, aP2)) {
      return contains2D(aEllipsoid, aP3, aP4, aP1);
    }
    double p1_lon = aP1.getX();
    double p2_lon = aP2.getX();
    double p3_lon = aP3.getX();
    double p4_lon = aP4.getX();
    // Each segment is made to span at most 180 degrees of longitude so that its Mercator azimuth
    // follows the short way round. For example, lon1 = 170 and lon2 = -170 gives p2_lon = 190.
    while (p1_lon - p2_lon > 180.0) {
      p2_lon += 360.0;
    }
    while (p2_lon - p1_lon > 180.0) {
      p1_lon += 360.0;
    }
    while (p3_lon - p4_lon > 180.0) {
      p4_lon += 360.0;
    }
    while (p4_lon - p3_lon > 180.0) {
      p3_lon += 360.0;
    }
    // make sure all 4 longitudes are within 360 deg. of each other
    while (max(p3_lon, p4_lon) - min(p1_lon, p2_lon) > 360.0) {
      p3_lon -= 360.0;
      p4_lon -= 360.0;
    }
    while (max(p1_lon, p2_lon) - min(p3_lon, p4_lon) > 360.0) {
      p1_lon -= 360.0;
      p2_lon -= 360.0;
    }
    double azim12 = azimuthBetween(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p2_lon, aP2.getY(), aP2.getSinY());
    double azim13 = azimuthBetween(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p3_lon, aP3.getY(), aP3.getSinY());
    double azim14 = azimuthBetween(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());
    // The segments cross only when each segment's far end lies inside the angle spanned by the
    // other segment's ends, as seen from each end of the first segment.
    double angle = TLcdCartesian.normalizeAngle(azim14 - azim13);
    if (!TLinXYArcUtil.containsAngle(azim13, angle, azim12, EPS_ANGLE, 0)) {
      return false;
    }
    double azim21 = azimuthBetween(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p1_lon, aP1.getY(), aP1.getSinY());
    double azim23 = azimuthBetween(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p3_lon, aP3.getY(), aP3.getSinY());
    double azim24 = azimuthBetween(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());
    angle = TLcdCartesian.normalizeAngle(azim24 - azim23);
    return TLinXYArcUtil.containsAngle(azim23, angle, azim21, EPS_ANGLE, 0);
  }

  /**
   * Compute the intersection of 2 rhumbline segments.
   * The first intersection point is stored in aResult1SFCT. If the segments
   * coincide over a stretch, the second end of that stretch is stored in aResult2SFCT.
   *
   * @param aP1 the first point of the first segment
   * @param aP2 the second point of the first segment
   * @param aP3 the first point of the second segment
   * @param aP4 the second point of the second segment
   * @param aEllipsoid the ellipsoid on which this algorithm is carried out
   * @param aResult1SFCT the first resulting point
   * @param aResult2SFCT the second resulting point, for coinciding segments
   * @return 0 if there is no intersection, 1 for a single intersection point,
   *         or -1 if the segments coincide between the two resulting points.
   */
  public static int intersection2DLineSegments(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4,
                                              ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult1SFCT, ILcd2DEditablePoint aResult2SFCT) {
    // special cases with degenerate segments
    if (isDegenerateSegment(aP1, aP2)) {
      if (contains2D(aEllipsoid, aP3, aP4, aP1)) {
        aResult1SFCT.move2D(aP1);
        return 1;
      } else {
        return 0;
      }
    } else if (isDegenerateSegment(aP3, aP4)) {
      if (contains2D(aEllipsoid, aP1, aP2, aP3)) {
        aResult1SFCT.move2D(aP3);
        return 1;
      } else {
        return 0;
      }
    } else if (isDegenerateSegment(aP1, aP3)) {
      aResult1SFCT.move2D(aP1);
      return intersectionAtPoint(aP1, aP2, aP4, aEllipsoid, aResult2SFCT);
    } else if (isDegenerateSegment(aP1, aP4)) {
      aResult1SFCT.move2D(aP1);
      return intersectionAtPoint(aP1, aP2, aP3, aEllipsoid, aResult2SFCT);
    } else if (isDegenerateSegment(aP2, aP3)) {
      aResult1SFCT.move2D(aP2);
      return intersectionAtPoint(aP2, aP1, aP4, aEllipsoid, aResult2SFCT);
    } else if (isDegenerateSegment(aP2, aP4)) {
      aResult1SFCT.move2D(aP2);
      return intersectionAtPoint(aP2, aP1, aP3, aEllipsoid, aResult2SFCT);
    }
    // check for coinciding segments
    // -- we first compute the azimuths
    double p1_lon = aP1.getX();
    double p2_lon = aP2.getX();
    double p3_lon = aP3.getX();
    double p4_lon = aP4.getX();
    // make sure longitudes within 180 deg. of each other
    while (p1_lon - p2_lon > 180.0) {
      p2_lon += 360.0;
    }
    while (p2_lon - p1_lon > 180.0) {
      p1_lon += 360.0;
    }
    while (p3_lon - p4_lon > 180.0) {
      p4_lon += 360.0;
    }
    while (p4_lon - p3_lon > 180.0) {
      p3_lon += 360.0;
    }
    // make sure all 4 longitudes are within 360 deg. of each other
    while (max(p3_lon, p4_lon) - min(p1_lon, p2_lon) > 360.0) {
      p3_lon -= 360.0;
      p4_lon -= 360.0;
    }
    while (max(p1_lon, p2_lon) - min(p3_lon, p4_lon) > 360.0) {
      p1_lon -= 360.0;
      p2_lon -= 360.0;
    }
    double azim12 = azimuthBetween(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p2_lon, aP2.getY(), aP2.getSinY());
    double azim13 = azimuthBetween(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p3_lon, aP3.getY(), aP3.getSinY());
    double azim14 = azimuthBetween(aEllipsoid, p1_lon, aP1.getY(), aP1.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());
    double angle = azim14 - azim13;
    // normalizeAngle would map a difference of exactly -180 onto +180 or the reverse. That would
    // flip the sweep direction for two opposite azimuths, so -180 is kept as it is.
    if (angle != -180) {
      angle = TLcdCartesian.normalizeAngle(angle);
    }
    if (!TLinXYArcUtil.containsAngle(azim13, angle, azim12, EPS_ANGLE, 0)) {
      return 0;
    }
    double azim21 = azimuthBetween(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p1_lon, aP1.getY(), aP1.getSinY());
    double azim23 = azimuthBetween(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p3_lon, aP3.getY(), aP3.getSinY());
    double azim24 = azimuthBetween(aEllipsoid, p2_lon, aP2.getY(), aP2.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());
    angle = azim24 - azim23;
    if (angle != -180) {
      angle = TLcdCartesian.normalizeAngle(angle);
    }
    if (!TLinXYArcUtil.containsAngle(azim23, angle, azim21, EPS_ANGLE, 0)) {
      return 0;
    }

    // -- if an end of the first segment lies on the second segment, look for a second common point
    if (contains2D(aEllipsoid, aP3, aP4, aP1)) {
      aResult1SFCT.move2D(aP1);
      if (contains2D(aEllipsoid, aP3, aP4, aP2)) {
        aResult2SFCT.move2D(aP2);
        return -1;
      } else if (contains2D(aEllipsoid, aP1, aP2, aP3)) {
        aResult2SFCT.move2D(aP3);
        return -1;
      } else if (contains2D(aEllipsoid, aP1, aP2, aP4)) {
        aResult2SFCT.move2D(aP4);
        return -1;
      } else {
        return 1;
      }
    } else if (contains2D(aEllipsoid, aP3, aP4, aP2)) {
      aResult1SFCT.move2D(aP2);
      if (contains2D(aEllipsoid, aP1, aP2, aP3)) {
        aResult2SFCT.move2D(aP3);
        return -1;
      } else if (contains2D(aEllipsoid, aP1, aP2, aP4)) {
        aResult2SFCT.move2D(aP4);
        return -1;
      } else {
        return 1;
      }
    // -- the second segment lies within the first segment
    } else if (contains2D(aEllipsoid, aP1, aP2, aP3) && contains2D(aEllipsoid, aP1, aP2, aP4)) {
      aResult1SFCT.move2D(aP3);
      aResult2SFCT.move2D(aP4);
      return -1;
    }

    /*
    Non-coinciding, crossing segments:
    the shorter segment is bisected towards the crossing, using the azimuth from a point of the
    other segment to decide on which side of that segment each bisection point lies.
    */
    double tolerance = 1.E-5; // tolerance in meters
    double dist12 = aEllipsoid.rhumblineDistance(aP1, aP2);
    double dist34 = aEllipsoid.rhumblineDistance(aP3, aP4);
    if (dist12 < dist34) {
      // number of halvings needed to reach the tolerance
      int maxSteps = (int) ceil(log(dist12 / tolerance) / log(2));
      boolean p3_is_pole = isPole(aP3);
      // A pole has no defined azimuth to other points, so the test azimuths are taken from the
      // other end of that segment.
      if (p3_is_pole) {
        double azim41 = azimuthBetween(aEllipsoid, p4_lon, aP4.getY(), aP4.getSinY(), p1_lon, aP1.getY(), aP1.getSinY());
        double azim43 = azimuthBetween(aEllipsoid, p4_lon, aP4.getY(), aP4.getSinY(), p3_lon, aP3.getY(), aP3.getSinY());
        bisectIntersection(aP1, p1_lon, aP2, p2_lon, azim12, dist12, maxSteps, aP4, p4_lon, azim43, azim41, aEllipsoid, aResult1SFCT, aResult2SFCT);
      } else {
        double azim31 = azimuthBetween(aEllipsoid, p3_lon, aP3.getY(), aP3.getSinY(), p1_lon, aP1.getY(), aP1.getSinY());
        double azim34 = azimuthBetween(aEllipsoid, p3_lon, aP3.getY(), aP3.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());
        bisectIntersection(aP1, p1_lon, aP2, p2_lon, azim12, dist12, maxSteps, aP3, p3_lon, azim34, azim31, aEllipsoid, aResult1SFCT, aResult2SFCT);
      }
    } else {
      int maxSteps = (int) ceil(log(dist34 / tolerance) / log(2));
      double azim34 = azimuthBetween(aEllipsoid, p3_lon, aP3.getY(), aP3.getSinY(), p4_lon, aP4.getY(), aP4.getSinY());
      boolean p1_is_pole = isPole(aP1);
      if (p1_is_pole) {
        bisectIntersection(aP3, p3_lon, aP4, p4_lon, azim34, dist34, maxSteps, aP2, p2_lon, azim21, azim23, aEllipsoid, aResult1SFCT, aResult2SFCT);
      } else {
        bisectIntersection(aP3, p3_lon, aP4, p4_lon, azim34, dist34, maxSteps, aP1, p1_lon, azim12, azim13, aEllipsoid, aResult1SFCT, aResult2SFCT);
      }
    }
    return 1;
  }

  /*
    Bisects the rhumbline from aStart to aEnd towards the crossing with the other segment,
    halving the distance in every step. The result is stored in aPA.
    */
  private static void bisectIntersection(ILcdPoint aStart, double aCorrectedStartLon, ILcdPoint aEnd, double aCorrectedEndLon,
                                         double aAzimuthStartEnd, double aDistStartEnd, int aMaxSteps,
                                         ILcdPoint aTestPoint, double aCorrectedTestLon, double aAzimuthTest, double aAzimuthTestStart,
                                         ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aPA, ILcd2DEditablePoint aPB) {

    aPA.move2D(aStart);
    aPB.move2D(aEnd);
    ILcd2DEditablePoint pT = new TLcdLonLatPoint();
    double distAB = aDistStartEnd;
    double distToA = 0;
    for (int i = 0; i < aMaxSteps; i++) {
      distAB = distAB / 2;
      aEllipsoid.rhumblinePointSFCT(aStart, distToA + distAB, aAzimuthStartEnd, pT);

      double pt_lon = pT.getX();

      // bring the longitude of the point between the corrected start and end longitudes
      while (abs(aCorrectedStartLon - pt_lon) + abs(pt_lon - aCorrectedEndLon) > 180.00000001) {
        if (pt_lon > aCorrectedStartLon || pt_lon > aCorrectedEndLon) {
          pt_lon -= 360.0;
        }
        if (pt_lon < aCorrectedStartLon || pt_lon < aCorrectedEndLon) {
          pt_lon += 360.0;
        }
      }

      double azimuthTestT = azimuthBetween(aEllipsoid, aCorrectedTestLon, aTestPoint.getY(), aTestPoint.getSinY(), pt_lon, pT.getY(), pT.getSinY());

      // The angle is swept from the test-to-start azimuth towards the test-to-point azimuth. If
      // the other segment's azimuth falls inside that sweep, the crossing lies between the start
      // and pT, so the far end moves in. Otherwise the near end moves out.
      double angle = TLcdCartesian.normalizeAngle(azimuthTestT - aAzimuthTestStart);
      if (TLinXYArcUtil.containsAngle(aAzimuthTestStart, angle, aAzimuthTest, 0, 0)) {
        aPB.move2D(pT);
      } else {
        aPA.move2D(pT);
        distToA += distAB;
      }
    }
    // The result is the midpoint of the last remaining interval. After maxSteps halvings its error
    // is at most half the tolerance used to compute maxSteps.
    aEllipsoid.rhumblinePointSFCT(aStart, distToA + distAB / 2, aAzimuthStartEnd, aPA);
  }


  /*
  * Returns the rhumbline azimuth, in degrees, from (aLon1, aLat1) to (aLon2, aLat2),
  * computed from the Mercator coordinates of both points on the ellipsoid.
  * If one of the points is a pole, the azimuth is 0 or 180.
  */
  private static double azimuthBetween(ILcdEllipsoid aEllipsoid, double aLon1, double aLat1, double aSinLat1,
                                       double aLon2, double aLat2, double aSinLat2) {
    // Within 1e-8 degrees of a pole, the Mercator y coordinate diverges. The azimuth is then
    // simply north (0) when the second point has the larger latitude, and south (180) otherwise.
    if (90 - abs(aLat1) < EPS_ANGLE || 90 - abs(aLat2) < EPS_ANGLE) {
      return aLat1 < aLat2 ? 0 : 180;
    }

    double a = aEllipsoid.getA();
    double e = aEllipsoid.getE();
    double x1 = a * aLon1 * DTOR_LOCAL;
    double y1 = mercatorY(aLat1, aSinLat1, e, a);
    double x2 = a * aLon2 * DTOR_LOCAL;
    double y2 = mercatorY(aLat2, aSinLat2, e, a);
    // atan2 of (dx, dy) measures clockwise from north. Negative results are moved into [0, 360)
    // degrees.
    double az_rad = atan2(x2 - x1, y2 - y1);
    if (az_rad < 0) {
      return (az_rad + 2 * PI) * RTOD_LOCAL;
    } else {
      return az_rad * RTOD_LOCAL;
    }
  }

  // Mercator y coordinate of a latitude on an ellipsoid with eccentricity aE and semi-major axis aA.
  private static double mercatorY(double aLatitude, double aSinLatitude, double aE, double aA) {
    // This is the ellipsoidal Mercator ordinate: ln(tan(pi/4 + lat/2) * ((1 - e sin lat) / (1 + e
    // sin lat))^(e/2)), scaled by a. At latitude 0 it is 0.
    double t = tan(PI / 4 + aLatitude * PI / 360);
    double esin = aE * aSinLatitude;
    double s = pow((1 - esin) / (1 + esin), aE / 2);
    return aA * log(t * s);
  }

  /**
   * Returns whether a geodesic between 2 points and a rhumbline between 2 other points intersect (on an ellipsoid).
   * @param aEllipsoid the ellipsoid to use.
   * @param aP1 start point of the geodesic.
   * @param aP2 end point of the geodesic.
   * @param aP3 start point of the rhumbline.
   * @param aP4 end point of the rhumbline.
   * @return true if the segments intersect, false otherwise.
   */
  public static boolean intersectsGeodesicRhumbline(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2,
                                                    ILcdPoint aP3, ILcdPoint aP4) {
    ILcd2DEditablePoint[] temp = new ILcd2DEditablePoint[]{
        new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()
    };
    return intersectionGeodesicRhumblineSFCT(aP1, aP2, aP3, aP4, aEllipsoid, temp) != 0;
  }

  /**
   * Returns the intersections of a geodesic between 2 points and a rhumbline between 2 other points (on an ellipsoid).
   * @param aP1 start point of the geodesic.
   * @param aP2 end point of the geodesic.
   * @param aP3 start point of the rhumbline.
   * @param aP4 end point of the rhumbline.
   * @param aEllipsoid the ellipsoid to use.
   * @param aPointsSFCT     updated points to store the intersections
   * @return the number of intersections.
   */
  public static int intersectionGeodesicRhumblineSFCT(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4,
                                                      ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint[] aPointsSFCT) {
    // Special cases with degenerate lines
    int result = GeodesicRhumblineIntersectionUtil.degenerateIntersectionSFCT(aP1, aP2, aP3, aP4, aEllipsoid, false, aPointsSFCT);
    // Integer.MIN_VALUE marks "not a degenerate case". Any other value is the final intersection
    // count.
    if (result > Integer.MIN_VALUE) {
      return result;
    }

    // Length and direction of the rhumbline, used to parametrize it
    double rhumbDistance = aEllipsoid.rhumblineDistance(aP3, aP4);
    double rhumbAzimuth = aEllipsoid.rhumblineAzimuth2D(aP3, aP4);

    List<Intersection> intersections = new ArrayList<>(3);
    try {
      // The rhumbline is parametrized by its relative position from 0 (P3) to 1 (P4). The Mercator
      // function throws an IllegalStateException when projecting fails. In that case the whole
      // search is repeated with the geodesic-distance function, discarding any partial results.
      collectIntersections(0d, 1d, aP3, aP4, rhumbDistance, rhumbAzimuth, aP1, aP2, aEllipsoid, false, intersections);
    } catch (RuntimeException aE) {
      // If the fast algorithm fails, a slower algorithm is used.
      intersections.clear();
      collectIntersections(0d, 1d, aP3, aP4, rhumbDistance, rhumbAzimuth, aP1, aP2, aEllipsoid, true, intersections);
    }

    // aPointsSFCT must hold at least as many points as intersections are found.
    // intersectsGeodesicRhumbline passes three.
    for (int i = 0; i < intersections.size(); i++) {
      aPointsSFCT[i].move2D(intersections.get(i));
    }
    return intersections.size();
  }

  private static void collectIntersections(double aA, double aB, ILcdPoint aStartRhumb, ILcdPoint aEndRhumb, double aRhumbDistance, double aRhumbAzimuth,
                                           ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid, boolean aUseFallBackAlgorithm,
                                           List<Intersection> aIntersectionsSFCT) {
    // First find the zero point where the function detects line segments cross
    Intersection intersection = findIntersection(aA, aB, aStartRhumb, aEndRhumb, aRhumbDistance, aRhumbAzimuth, aP1, aP2, aEllipsoid,
                                                 aUseFallBackAlgorithm);
    // After a hit, the intervals on both sides of it are each searched again in two halves, to
    // find further crossings of the curved geodesic.
    boolean validIntersection = addIntersection(intersection, aIntersectionsSFCT, aRhumbDistance);

    // If found, search both halves of the intervals on either side of the found point
    if (validIntersection) {
      double relativeIntersectionLocation = intersection.getParameter();
      double halfIntervalWidth = relativeIntersectionLocation / 2;
      addIntersection(findIntersection(aA, halfIntervalWidth, aStartRhumb, aEndRhumb, aRhumbDistance, aRhumbAzimuth, aP1, aP2, aEllipsoid, aUseFallBackAlgorithm),
                      aIntersectionsSFCT, aRhumbDistance);
      addIntersection(findIntersection(halfIntervalWidth, relativeIntersectionLocation, aStartRhumb, aEndRhumb, aRhumbDistance, aRhumbAzimuth, aP1, aP2, aEllipsoid, aUseFallBackAlgorithm),
                      aIntersectionsSFCT, aRhumbDistance);
      halfIntervalWidth = (aB - relativeIntersectionLocation) / 2;
      addIntersection(findIntersection(relativeIntersectionLocation, relativeIntersectionLocation + halfIntervalWidth, aStartRhumb, aEndRhumb, aRhumbDistance, aRhumbAzimuth, aP1, aP2, aEllipsoid,
                                       aUseFallBackAlgorithm), aIntersectionsSFCT, aRhumbDistance);
      addIntersection(findIntersection(relativeIntersectionLocation + halfIntervalWidth, aB, aStartRhumb, aEndRhumb, aRhumbDistance, aRhumbAzimuth, aP1, aP2, aEllipsoid,
                                       aUseFallBackAlgorithm), aIntersectionsSFCT, aRhumbDistance);
    }
  }

  private static Intersection findIntersection(double aA, double aB, ILcdPoint aStartRhumb, ILcdPoint aEndRhumb, double aRhumbDistance, double aRhumbAzimuth,
                                               ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid, boolean aUseFallBackAlgorithm) {
    IntersectionFunction function;
    if (aUseFallBackAlgorithm) {
      function = new GeodesicFallbackFunction(aEllipsoid, aStartRhumb, aRhumbDistance, aRhumbAzimuth, aP1, aP2);
    } else {
      function = new MercatorGeodesicFunction(aEllipsoid, aStartRhumb, aEndRhumb, aP1, aP2);
    }
    // The function object remembers its last evaluation, so getIntersection returns the state at
    // the zero that findZeroIn settled on.
    findZeroIn(function, aA, aB, EPS_TOL);
    return function.getIntersection();
  }

  /**
   * Only a zero whose distance is below 1e-4 counts as an intersection. Two hits whose parameters
   * are closer than 0.01 m of rhumbline length (deltaS = 0.01 / distance) are treated as the same
   * one, and the one with the smaller distance is kept.
   */
  private static boolean addIntersection(Intersection aNewIntersection, List<Intersection> aIntersectionsSFCT, double aRhumbDistance) {
    double epsilon = 1e-4;
    double deltaS = 0.01 / aRhumbDistance;
    double lastDistance = aNewIntersection.getDistance();
    if (lastDistance < epsilon) {
      double relativeIntersectionLocation = aNewIntersection.getParameter();
      Optional<Intersection> equalIntersection = aIntersectionsSFCT.stream().filter(
              p -> p.getParameter() < relativeIntersectionLocation + deltaS && p.getParameter() > relativeIntersectionLocation - deltaS)
                                                                   .findFirst();
      if (equalIntersection.isPresent() && equalIntersection.get().getDistance() > lastDistance) {
        aIntersectionsSFCT.remove(equalIntersection.get());
        aIntersectionsSFCT.add(aNewIntersection);
      } else if (equalIntersection.isPresent()) {
        // The new hit duplicates a better existing one, so it is reported as invalid and no
        // further subdivision follows.
        return false;
      } else {
        aIntersectionsSFCT.add(aNewIntersection);
      }
      return true;
    }
    return false;
  }

  /**
   * For two rhumbline segments that both start at aP, returns -1 and stores the nearer end point
   * in aResult2SFCT if the segments overlap, and returns 1 otherwise.
   */
  private static int intersectionAtPoint(ILcdPoint aP, ILcdPoint aP1, ILcdPoint aP2, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult2SFCT) {
    double azimTo1 = aEllipsoid.rhumblineAzimuth2D(aP, aP1);
    double azimTo2 = aEllipsoid.rhumblineAzimuth2D(aP, aP2);

    // Both segments leave aP in the same direction, so they overlap up to the nearer end point.
    // Anything else shares only aP.
    if (isSameAzimuth(azimTo1, azimTo2)) {
      // From a pole every direction reads as the same azimuth, so the overlap is decided by the
      // meridian (the longitude) instead.
      if (isPole(aP)) {
        if (hasSameLongitude(aP1, aP2)) {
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
      } else {
        double distTo1 = aEllipsoid.rhumblineDistance(aP, aP1);
        double distTo2 = aEllipsoid.rhumblineDistance(aP, aP2);
        if (distTo1 < distTo2) {
          aResult2SFCT.move2D(aP1);
        } else {
          aResult2SFCT.move2D(aP2);
        }
        return -1;
      }
    }
    return 1;
  }

  /**
   * Computes a point on the rhumbline from <code>aP1</code> to <code>aP2</code> with relative position <code>aK</code>
   * on the rhumbline, on this ellipsoid. Relative position <code>aK</code> of 0.0 corresponds to <code>aP1</code>
   * and 1.0 corresponds to <code>aP2</code>. The relative position is a fraction of the rhumbline length
   * between the two given points. If both points coincide, longitude and latitude are interpolated linearly.
   *
   * @param aEllipsoid the ellipsoid to use.
   * @param aP1 the source point of the rhumbline.
   * @param aP2 the destination point of the rhumbline.
   * @param aK the relative position on the rhumbline.
   * @param aRhumblinePoint the resulting point on the rhumbline.
   */
  public static void rhumblinePointSFCT(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, double aK, ILcd2DEditablePoint aRhumblinePoint) {
    if (isDegenerateSegment(aP1, aP2)) {
      double lon1 = aP1.getX();
      double lon2 = aP2.getX();
      double lat1 = aP1.getY();
      double lat2 = aP2.getY();

      double d_lon = lon2 - lon1;
      // The ends coincide within 1e-8 degrees, or are the same pole. In that case the longitudes
      // are interpolated across the antimeridian the short way. For example, 179.99999999 and
      // -179.99999999 give lon1 = -180.00000001.
      if (d_lon > 180) { // Ensure that we cross the antimeridian the shortest way.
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
   * Compute the closest point on the rhumbline from <code>aP1</code> to <code>aP2</code>
   * to a given point on this ellipsoid.
   *
   * @param aP1                 the source point of the rhumbline.
   * @param aP2                 the destination point of the rhumbline.
   * @param aP3                 a point.
   * @param aEllipsoid          the ellipsoid to use.
   * @param aRelativeTolerance  the computation tolerance relative to the length of the rhumbline
   * @param aAbsoluteTolerance  the minimum tolerance in distance on the ellipsoid.
   * @param aResultSFCT         an updated point to store the closest point.
   * @return the result of the search over the relative position on the rhumbline,
   *         or the distance from <code>aP3</code> to <code>aP1</code> for a degenerate rhumbline.
   */
  public static double closestPointOnRhumbline(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdEllipsoid aEllipsoid,
                                               double aRelativeTolerance, double aAbsoluteTolerance, ILcd2DEditablePoint aResultSFCT) {
    double distance12 = aEllipsoid.rhumblineDistance(aP1, aP2);
    // The tolerance is never below the absolute tolerance and never 0.
    double tolerance = computeTolerance(aRelativeTolerance, aAbsoluteTolerance, distance12);
    // A rhumbline no longer than the tolerance is treated as the point P1. In that case the
    // distance itself is returned.
    if (distance12 <= tolerance) {
      // Degenerate segment
      aResultSFCT.move2D(aP1);
      return aEllipsoid.rhumblineDistance(aP3, aP1);
    }

    double azimuth12 = aEllipsoid.rhumblineAzimuth2D(aP1, aP2);
    ILinRealFunction function = new RhumblinePointFunction(aEllipsoid, aP1, aP3, distance12, azimuth12, aResultSFCT);

    // tolerance relative to the length of the rhumbline
    double tol = tolerance / distance12;

    // Search the relative position in [0, 1].
    return findZeroIn(function, 0, 1, tol);
  }

  private static double computeTolerance(double aRelativeTolerance, double aAbsoluteTolerance, double aDistance12) {
    double tolerance = max(aAbsoluteTolerance, aRelativeTolerance * aDistance12);

    // Make sure tolerance does not become 0.
    if (tolerance == 0) {
      tolerance = 1.0;
    }
    return tolerance;
  }

  private static boolean isDegenerateSegment(ILcdPoint aP1, ILcdPoint aP2) {
    // && binds tighter than ||: either both points are the same pole, or both coordinates match
    // within 1e-8 degrees.
    return isSamePole(aP1, aP2) || hasSameLongitude(aP1, aP2) && hasSameLatitude(aP1, aP2);
  }

  private static boolean isSamePole(ILcdPoint aP1, ILcdPoint aP2) {
    return isPole(aP1) && isPole(aP2) && abs(aP1.getY() - aP2.getY()) < EPS_ANGLE;
  }

  private static boolean isPole(ILcdPoint aP1) {
    // The cosine of the latitude is tested rather than |lat| = 90, so latitudes within about 1e-8
    // rad of a pole count as the pole.
    return abs(aP1.getCosY()) < EPS_ANGLE;
  }

  private static boolean hasSameLongitude(ILcdPoint aP1, ILcdPoint aP2) {
    // The longitude difference is normalized so that -180 and 180 count as the same longitude.
    return abs(normalizeLon(aP1.getX() - aP2.getX())) < EPS_ANGLE;
  }

  private static boolean hasSameLatitude(ILcdPoint aP1, ILcdPoint aP2) {
    return abs(aP1.getY() - aP2.getY()) < EPS_ANGLE;
  }

  private static boolean isSameAzimuth(double azim1, double azim2) {
    return abs(normalizeAngle(azim1 - azim2)) < EPS_ANGLE;
  }

  private static class RhumblinePointFunction implements ILinRealFunction {

    private final ILcdEllipsoid fEllipsoid;
    private final ILcdPoint fP1;
    private final ILcdPoint target;
    private final double distance;
    private final double azimuth;
    private final ILcd2DEditablePoint resultPoint;

    private RhumblinePointFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP3, double aDistance12, double aAzimuth12, ILcd2DEditablePoint aResultSFCT) {
      fEllipsoid = aEllipsoid;
      fP1 = aP1;
      target = aP3;
      distance = aDistance12;
      azimuth = aAzimuth12;
      resultPoint = aResultSFCT;
    }

    @Override
    public double eval(double aS) {
      // This writes the candidate point into the caller's result point, so after the search that
      // point holds the last evaluated position.
      fEllipsoid.rhumblinePointSFCT(fP1, aS * distance, azimuth, resultPoint);
      return fEllipsoid.rhumblineDistance(target, resultPoint);
    }
  }

  private interface IntersectionFunction extends ILinRealFunction {
    Intersection getIntersection();
  }

  /**
   * This is an intersection point together with the search parameter at which it was found and the
   * residual distance there. The residual is used to rank duplicates.
   */
  private static class Intersection extends TLcdLonLatPoint {
    private final double parameter;
    private final double distance;

    Intersection(double aS, double aDistance) {
      parameter = aS;
      distance = aDistance;
    }

    double getParameter() {
      return parameter;
    }

    double getDistance() {
      return distance;
    }
  }

  /**
   * This function is evaluated at a relative position on the rhumbline. It returns that point's
   * distance to the geodesic on the ellipsoid. It is slower, but it needs no projection.
   */
  private static class GeodesicFallbackFunction implements IntersectionFunction {
    private final ILcdEllipsoid fEllipsoid;
    private final ILcdPoint geodesicStart;
    private final ILcdPoint geodesicEnd;
    private final ILcdPoint fP1;
    private final double distance;
    private final double azimuth;
    private final ILcd2DEditablePoint point = new TLcdLonLatPoint();
    private ILcd2DEditablePoint closestPoint = new TLcdLonLatPoint();
    private double distanceToGeodesic = -1;
    private double parameter = 0;

    private GeodesicFallbackFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aP1, double aDistance12, double aAzimuth12, ILcdPoint aGeodesic1, ILcdPoint aGeodesic2) {
      fP1 = aP1;
      fEllipsoid = aEllipsoid;
      geodesicStart = aGeodesic1;
      geodesicEnd = aGeodesic2;
      distance = aDistance12;
      azimuth = aAzimuth12;
    }

    @Override
    public double eval(double aS) {
      fEllipsoid.rhumblinePointSFCT(fP1, aS * distance, azimuth, point);
      distanceToGeodesic = TLcdEllipsoidUtil.closestPointOnGeodesic(geodesicStart, geodesicEnd, point, fEllipsoid, 1e-12, 1e-12, closestPoint);
      parameter = aS;
      return distanceToGeodesic;
    }

    @Override
    public Intersection getIntersection() {
      Intersection result = new Intersection(parameter, distanceToGeodesic);
      fEllipsoid.rhumblinePointSFCT(fP1, parameter * distance, azimuth, result);
      return result;
    }
  }

  /**
   * This function is evaluated at a relative position on the geodesic. In Mercator the rhumbline
   * is a straight segment, so the function returns the planar distance from the projected geodesic
   * point to that segment.
   */
  private static class MercatorGeodesicFunction implements IntersectionFunction {
    private final ILcdEllipsoid fEllipsoid;
    private final ILcdPoint geodesicStart;
    private final ILcdPoint geodesicEnd;
    private final ILcd2DEditablePoint rhumbStartXY = new TLcdXYPoint();
    private final ILcd2DEditablePoint rhumbEndXY = new TLcdXYPoint();
    private final ILcd2DEditablePoint closestPoint;
    private final TLcdMercator projection = new TLcdMercator();
    private ILcd2DEditablePoint geodesicPoint = new TLcdXYPoint();
    private double distance = -1;
    private double parameter = 0;

    private MercatorGeodesicFunction(ILcdEllipsoid aEllipsoid, ILcdPoint aRhumb1, ILcdPoint aRhumb2, ILcdPoint aGeodesic1, ILcdPoint aGeodesic2) {
      fEllipsoid = aEllipsoid;
      geodesicStart = aGeodesic1;
      geodesicEnd = aGeodesic2;
      closestPoint = new TLcdXYPoint();
      try {
        projection.lonlatheight2worldOnEllipsoidSFCT(aRhumb1, aEllipsoid, rhumbStartXY);
        projection.lonlatheight2worldOnEllipsoidSFCT(aRhumb2, aEllipsoid, rhumbEndXY);
      } catch (TLcdOutOfBoundsException aE) {
        // A rhumbline end outside Mercator bounds, such as a pole, ends up here. The caller
        // catches this and switches to the fallback function.
        throw new IllegalStateException(aE);
      }
    }

    @Override
    public double eval(double aS) {
      parameter = aS;
      fEllipsoid.geodesicPointSFCT(geodesicStart, geodesicEnd, aS, geodesicPoint);
      try {
        // geodesicPoint is projected in place, so it holds world coordinates after this call.
        projection.lonlatheight2worldOnEllipsoidSFCT(geodesicPoint, fEllipsoid, geodesicPoint);
        distance = closestPointOnLineSegment(rhumbStartXY, rhumbEndXY, geodesicPoint, closestPoint);
        return distance;
      } catch (TLcdOutOfBoundsException aE) {
        throw new IllegalStateException(aE);
      }
    }

    @Override
    public Intersection getIntersection() {
      Intersection result = new Intersection(parameter, distance);
      fEllipsoid.geodesicPointSFCT(geodesicStart, geodesicEnd, parameter, result);
      return result;
    }
  }
}
