/*
 * Static spherical geometry on longitude/latitude points in degrees. It covers haversine distance,
 * azimuths, destination and interpolated points, cross-track distances, arc and circle tests,
 * date-line-aware rectangle tests, buffer contours and conversions between sphere and geocentric
 * coordinates. Angular results are computed in radians internally and returned in arc degrees, so
 * they do not depend on the sphere's size; only the circle, arc and geocentric methods take a
 * radius in meters. Segment containment, intersection and orientation go to TLcdEllipsoidUtil with
 * a fixed sphere, and polygon containment to TLinSphereUtil. The only shared state is that sphere,
 * set once during class initialization.
 */
package com.luciad.geodesy;

import com.luciad.internal.geodesy.TLinSphereUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Geometric computations on a sphere. Points are geographic: x is the longitude and y the
 * latitude, both in degrees. Distances along the sphere are given and returned in arc degrees
 * (the angle at the centre of the sphere), unless stated otherwise; azimuths are measured
 * clockwise from the north.
 */
public final class TLcdSphereUtil {

  private static final double DEG2RAD = Math.PI / 180.0;
  private static final double RAD2DEG = 180.0 / Math.PI;

  /**
   * The sphere used for the computations that are shared with {@link TLcdEllipsoidUtil}. Its
   * radius only scales the tolerances of those computations, not their results.
   */
  private static final TLcdEllipsoid SPHERE = new TLcdEllipsoid();

  static {
    // Equal semi-axes make the ellipsoid a sphere of radius 6378137 m, so the TLcdEllipsoidUtil
    // routines given SPHERE compute on a sphere.
    SPHERE.initializeAB(6378137.0, 6378137.0);
  }

  /**
   * Absolute tolerance, in meters on {@link #SPHERE}, for intersections of line segments.
   */
  private static final double ABSOLUTE_TOLERANCE = 1.0E-6;

  /**
   * Tolerance, in meters, for a point to lie on the curve of an arc.
   */
  private static final double ARC_TOLERANCE = 1.0E-2;

  /**
   * Private so the class, which has only static members, cannot be instantiated.
   */
  private TLcdSphereUtil() {
  }

  /**
   * Converts a distance in arc degrees to meters on a sphere with the given radius.
   */
  public static double arcDegreesToMeters(double aArcDegrees, double aSphereRadius) {
    // Arc length is angle in radians times radius. For example, 1 arc degree on a 6378137 m sphere
    // is about 111319.5 m.
    return aArcDegrees * DEG2RAD * aSphereRadius;
  }

  /**
   * Converts a distance in meters on a sphere with the given radius to arc degrees.
   */
  public static double metersToArcDegrees(double aMeters, double aSphereRadius) {
    // The inverse of arcDegreesToMeters. A zero radius gives an infinite result, or NaN when the
    // distance is also zero.
    return aMeters / aSphereRadius * RAD2DEG;
  }

  /**
   * Returns the great circle distance between two points, in arc degrees.
   */
  public static double greatCircleDistance(ILcdPoint aP1, ILcdPoint aP2) {
    return greatCircleDistance(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
  }

  /**
   * Returns the great circle distance between two points given by their longitude and latitude in
   * degrees, in arc degrees.
   */
  public static double greatCircleDistance(double aLon1, double aLat1, double aLon2, double aLat2) {
    // Computes the latitude cosines and passes them on; the six-argument overload lets a caller
    // supply them precomputed.
    return greatCircleDistance(aLon1, aLat1, Math.cos(aLat1 * DEG2RAD), aLon2, aLat2, Math.cos(aLat2 * DEG2RAD));
  }

  /**
   * Returns the great circle distance between two points, in arc degrees, with the cosines of the
   * latitudes already known.
   */
  public static double greatCircleDistance(double aLon1, double aLat1, double aCosLat1,
                                           double aLon2, double aLat2, double aCosLat2) {
    // Haversine formula: well conditioned for small distances.
    double sin_dlat = Math.sin((aLat2 - aLat1) * DEG2RAD * 0.5);
    // Half the longitude difference. For example, (0,0) to (90,0) gives sin 45 = 0.7071, h = 0.5
    // and 2 * asin(sqrt 0.5) = 90 arc degrees.
    double sin_dlon = Math.sin((aLon2 - aLon1) * DEG2RAD * 0.5);
    double h = sin_dlat * sin_dlat + aCosLat1 * aCosLat2 * sin_dlon * sin_dlon;
    // Rounding can push h slightly outside [0, 1] for nearly identical or nearly antipodal points,
    // and asin would then return NaN; the clamp prevents that.
    h = Math.min(1.0, Math.max(0.0, h));
    return 2.0 * Math.asin(Math.sqrt(h)) * RAD2DEG;
  }

  /**
   * Returns the azimuth, in radians clockwise from the north, of the great circle from the first
   * point to the second one.
   */
  public static double forwardAzimuth2D(ILcdPoint aP1, ILcdPoint aP2) {
    return forwardAzimuth2D(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
  }

  /**
   * Returns the azimuth, in radians clockwise from the north, of the great circle from the first
   * point to the second one. Coordinates are in degrees.
   */
  public static double forwardAzimuth2D(double aLon1, double aLat1, double aLon2, double aLat2) {
    double lat1 = aLat1 * DEG2RAD;
    double lat2 = aLat2 * DEG2RAD;
    double dlon = (aLon2 - aLon1) * DEG2RAD;
    // The standard initial-bearing formula. Because atan2 returns values in (-pi, pi], western
    // directions come out negative: (0,0) to (10,0) gives pi/2 (east), and (0,0) to (-10,0) gives
    // -pi/2.
    double y = Math.sin(dlon) * Math.cos(lat2);
    double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dlon);
    // When both components vanish, as for identical points, the azimuth is fixed at 0 (north)
    // instead of relying on atan2 with zero arguments.
    if (x == 0.0 && y == 0.0) {
      return 0.0;
    }
    return Math.atan2(y, x);
  }

  /**
   * Computes the point at the given distance (arc degrees) and azimuth (degrees, clockwise from the
   * north) from a start point.
   */
  public static void greatCirclePointSFCT(ILcdPoint aPoint, double aDistance, double aAzimuth,
                                          ILcd2DEditablePoint aResultSFCT) {
    double lat1 = aPoint.getY() * DEG2RAD;
    double delta = aDistance * DEG2RAD;
    double theta = aAzimuth * DEG2RAD;
    // Spherical destination formula. For example, from (0,0), 90 arc degrees at azimuth 90 gives
    // sin_lat2 = 0 and dlon = atan2(1, 0) = pi/2, so the result is (90,0).
    double sin_lat1 = Math.sin(lat1);
    double cos_lat1 = Math.cos(lat1);
    double sin_lat2 = sin_lat1 * Math.cos(delta) + cos_lat1 * Math.sin(delta) * Math.cos(theta);
    // Keeps rounding from pushing the sine just past 1 or -1, which would make asin return NaN.
    sin_lat2 = Math.min(1.0, Math.max(-1.0, sin_lat2));
    double lat2 = Math.asin(sin_lat2);
    double dlon = Math.atan2(Math.sin(theta) * Math.sin(delta) * cos_lat1,
                             Math.cos(delta) - sin_lat1 * sin_lat2);
    // The longitude sum can leave [-180, 180], for example 170 + 20 = 190, so it is wrapped back,
    // here to -170.
    aResultSFCT.move2D(normalizeLon(aPoint.getX() + dlon * RAD2DEG), lat2 * RAD2DEG);
  }

  /**
   * Computes the point on the great circle arc from the first point to the second one, at the
   * given fraction of the arc (0 gives the first point, 1 the second).
   */
  public static void greatCirclePointSFCT(ILcdPoint aP1, ILcdPoint aP2, double aFraction,
                                          ILcd2DEditablePoint aResultSFCT) {
    double delta = greatCircleDistance(aP1, aP2) * DEG2RAD;
    // Coincident points: the first point is the result for every fraction.
    if (delta == 0.0) {
      aResultSFCT.move2D(aP1.getX(), aP1.getY());
      return;
    }
    double lon1 = aP1.getX() * DEG2RAD;
    double lat1 = aP1.getY() * DEG2RAD;
    double lon2 = aP2.getX() * DEG2RAD;
    double lat2 = aP2.getY() * DEG2RAD;
    double sin_delta = Math.sin(delta);
    // A sine below 1e-15 with delta nonzero means delta is nearly 180 degrees. The interpolation
    // weights below would then divide by almost zero, so the point is walked out along the azimuth
    // instead.
    if (Math.abs(sin_delta) < 1.0E-15) {
      // Antipodal points: any great circle connects them; follow the one along the azimuth.
      greatCirclePointSFCT(aP1, aFraction * delta * RAD2DEG, forwardAzimuth2D(aP1, aP2) * RAD2DEG, aResultSFCT);
      return;
    }
    // Spherical linear interpolation weights. Fraction 0 gives a = 1 and b = 0, which is P1;
    // fraction 1 gives P2. Values outside [0, 1] extrapolate along the same great circle.
    double a = Math.sin((1.0 - aFraction) * delta) / sin_delta;
    double b = Math.sin(aFraction * delta) / sin_delta;
    double x = a * Math.cos(lat1) * Math.cos(lon1) + b * Math.cos(lat2) * Math.cos(lon2);
    double y = a * Math.cos(lat1) * Math.sin(lon1) + b * Math.cos(lat2) * Math.sin(lon2);
    double z = a * Math.sin(lat1) + b * Math.sin(lat2);
    // The weighted unit vector is converted back; atan2 already yields a longitude within [-180,
    // 180], so no wrapping is needed.
    aResultSFCT.move2D(Math.atan2(y, x) * RAD2DEG, Math.atan2(z, Math.sqrt(x * x + y * y)) * RAD2DEG);
  }

  /**
   * Returns the distance, in arc degrees, from the third point to the great circle through the
   * first two points, measured along the great circle that meets it at the given angle (degrees);
   * 90 gives the perpendicular distance.
   */
  public static double distanceToGeodesic(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, double aAngle) {
    return distanceToGeodesic(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aP3.getX(), aP3.getY(), aAngle);
  }

  /**
   * Same as {@link #distanceToGeodesic(ILcdPoint, ILcdPoint, ILcdPoint, double)}, with the points
   * given by their coordinates in degrees.
   */
  public static double distanceToGeodesic(double aLon1, double aLat1, double aLon2, double aLat2,
                                          double aLon3, double aLat3, double aAngle) {
    double d13 = greatCircleDistance(aLon1, aLat1, aLon3, aLat3) * DEG2RAD;
    double theta12 = forwardAzimuth2D(aLon1, aLat1, aLon2, aLat2);
    double theta13 = forwardAzimuth2D(aLon1, aLat1, aLon3, aLat3);
    // Sine rule in the triangle P1, P3 and the foot on the great circle through P1 and P2.
    double s = Math.sin(d13) * Math.sin(theta13 - theta12) / Math.sin(aAngle * DEG2RAD);
    // With aAngle 90 the divisor is 1 and s is the sine of the perpendicular distance. For
    // example, P1 = (0,0), P2 = (10,0), P3 = (0,10) gives sin 10 * sin(-pi/2), and the result is
    // 10 arc degrees. Clamping keeps asin defined.
    s = Math.min(1.0, Math.max(-1.0, s));
    return Math.abs(Math.asin(s)) * RAD2DEG;
  }

  /**
   * Computes the point on the geodesic line segment from the first to the second point that is
   * closest to the third point, and returns the distance, in arc degrees, between the two.
   */
  public static double closestPointOnGeodesic(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint,
                                              ILcd2DEditablePoint aResultSFCT) {
    return closestPointOnGeodesic(aP1, aP2, aPoint, true, aResultSFCT);
  }

  /**
   * Computes the point on the great circle through the first and the second point that is
   * closest to the third point, and returns the distance, in arc degrees, between the two. When
   * <code>aSegmentOnly</code> is true, the result is restricted to the segment between the two
   * points.
   */
  public static double closestPointOnGeodesic(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint,
                                              boolean aSegmentOnly, ILcd2DEditablePoint aResultSFCT) {
    double d12 = greatCircleDistance(aP1, aP2) * DEG2RAD;
    double d13 = greatCircleDistance(aP1, aPoint) * DEG2RAD;
    // A zero-length segment has no direction, so P1 itself is the closest point.
    if (d12 == 0.0) {
      aResultSFCT.move2D(aP1.getX(), aP1.getY());
      return d13 * RAD2DEG;
    }
    double theta12 = forwardAzimuth2D(aP1, aP2);
    double theta13 = forwardAzimuth2D(aP1, aPoint);
    // Signed cross-track angle in radians, from the sine rule with azimuths relative to the P1 to
    // P2 direction.
    double cross = Math.asin(Math.min(1.0, Math.max(-1.0, Math.sin(d13) * Math.sin(theta13 - theta12))));
    double cos_cross = Math.cos(cross);
    // Along-track distance from P1, from cos d13 = cos cross * cos along. When cos_cross is 0 the
    // point lies at a pole of the great circle, every point of the circle is equally far, and 0 is
    // used.
    double along = cos_cross == 0.0 ? 0.0 : Math.acos(Math.min(1.0, Math.max(-1.0, Math.cos(d13) / cos_cross)));
    // acos only yields non-negative values. A point behind P1, at more than 90 degrees from the P1
    // to P2 direction, gets a negative along-track distance.
    if (Math.cos(theta13 - theta12) < 0.0) {
      along = -along;
    }
    if (aSegmentOnly) {
      // Clamps the foot to the segment. For example, a point behind P1 gives 0, so the result is
      // P1, and a point past P2 gives d12, so the result is P2.
      along = Math.max(0.0, Math.min(d12, along));
    }
    greatCirclePointSFCT(aP1, along * RAD2DEG, theta12 * RAD2DEG, aResultSFCT);
    // The distance is measured again from the final point rather than taken from cross, so it
    // stays correct after clamping to an endpoint.
    return greatCircleDistance(aResultSFCT, aPoint);
  }

  /**
   * Returns the distance, in arc degrees, from a point to the great circle through two points, or
   * to the segment between them when <code>aSegmentOnly</code> is true.
   */
  public static double closestDistanceToGeodesic(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint,
                                                 boolean aSegmentOnly) {
    // A scratch point receives the closest point and is then discarded; only the distance is
    // returned.
    return closestPointOnGeodesic(aP1, aP2, aPoint, aSegmentOnly, new com.luciad.shape.shape2D.TLcdLonLatPoint());
  }

  /**
   * Tells whether a point lies on the geodesic line segment between two points.
   */
  public static boolean contains2D(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint) {
    // On SPHERE the ellipsoid routine's geodesics are great circles.
    return TLcdEllipsoidUtil.contains2D(SPHERE, aP1, aP2, aPoint);
  }

  /**
   * Tells whether the geodesic line segment from <code>aP3</code> to <code>aP4</code> lies on the
   * one from <code>aP1</code> to <code>aP2</code>.
   */
  public static boolean contains2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    return TLcdEllipsoidUtil.contains2DLS(SPHERE, aP1, aP2, aP3, aP4);
  }

  /**
   * Tells whether two geodesic line segments intersect.
   */
  public static boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    return TLcdEllipsoidUtil.intersects2DLS(SPHERE, aP1, aP2, aP3, aP4);
  }

  /**
   * Same as {@link #intersects2DLS(ILcdPoint, ILcdPoint, ILcdPoint, ILcdPoint)}.
   */
  public static boolean intersects2DLineSegments(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    return intersects2DLS(aP1, aP2, aP3, aP4);
  }

  /**
   * Computes the intersection of the great circles through <code>aP1, aP2</code> and
   * <code>aP3, aP4</code> that lies nearest to the points.
   *
   * @throws IllegalArgumentException when there is not exactly one such intersection point
   */
  public static void intersection2DLSSFCT(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4,
                                          ILcd2DEditablePoint aResultSFCT) {
    // Unlike the other delegations, TLcdEllipsoidUtil takes the sphere after the four points here.
    TLcdEllipsoidUtil.intersection2DLSSFCT(aP1, aP2, aP3, aP4, SPHERE, aResultSFCT);
  }

  /**
   * Computes the intersection of two geodesic line segments.
   *
   * @return 0 for no intersection, 1 for a single intersection (in <code>aResult1SFCT</code>), -1 for
   * a collinear overlap (from <code>aResult1SFCT</code> to <code>aResult2SFCT</code>)
   */
  public static int intersection2DLineSegments(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4,
                                               ILcd2DEditablePoint aResult1SFCT, ILcd2DEditablePoint aResult2SFCT) {
    // ABSOLUTE_TOLERANCE is 1e-6 m on the 6378137 m sphere.
    return TLcdEllipsoidUtil.intersection2DLineSegments(aP1, aP2, aP3, aP4, SPHERE, ABSOLUTE_TOLERANCE, aResult1SFCT, aResult2SFCT);
  }

  /**
   * Returns the orientation of a closed point list on the sphere:
   * {@link ILcdPolygon#CLOCKWISE}, {@link ILcdPolygon#COUNTERCLOCKWISE} or
   * {@link ILcdPolygon#INVALID_ORIENTATION}.
   */
  public static int orientation2D(ILcdPointList aPointList) {
    return TLcdEllipsoidUtil.orientation2D(aPointList, SPHERE);
  }

  /**
   * Tells whether a polygon with great circle edges contains a point.
   */
  public static boolean polygonContains2D(ILcdPolygon aPolygon, ILcdPoint aPoint) {
    // Only the longitude and latitude of aPoint are passed on; any height is ignored.
    return TLinSphereUtil.polygonContains2D(aPolygon, aPoint.getX(), aPoint.getY());
  }

  /**
   * Tells whether a polygon with great circle edges contains the point with the given longitude
   * and latitude (degrees).
   */
  public static boolean polygonContains2D(ILcdPolygon aPolygon, double aLon, double aLat) {
    return TLinSphereUtil.polygonContains2D(aPolygon, aLon, aLat);
  }

  /**
   * Tells whether a circle contains a point.
   *
   * @param aCenter       the center of the circle
   * @param aRadius       the radius of the circle, in meters
   * @param aSphereRadius the radius of the sphere, in meters
   * @param aPoint        the point
   */
  public static boolean circleContains2D(ILcdPoint aCenter, double aRadius, double aSphereRadius, ILcdPoint aPoint) {
    // The comparison is done in meters and includes the boundary: a point exactly aRadius away
    // counts as inside.
    return arcDegreesToMeters(greatCircleDistance(aCenter, aPoint), aSphereRadius) <= aRadius;
  }

  /**
   * Tells whether a point lies on the curve of an elliptical arc whose axes are given in meters.
   *
   * @param aArc          the arc
   * @param aSphereRadius the radius of the sphere, in meters
   * @param aPoint        the point
   */
  public static boolean arcContains2D(ILcdArc aArc, double aSphereRadius, ILcdPoint aPoint) {
    ILcdPoint center = aArc.getCenter();
    double distance = arcDegreesToMeters(greatCircleDistance(center, aPoint), aSphereRadius);
    double a = aArc.getA();
    double b = aArc.getB();
    // A point within 1 cm of the center lies on the curve only when one axis is itself under 1 cm,
    // so that the arc passes through its center.
    if (distance < ARC_TOLERANCE) {
      return a < ARC_TOLERANCE || b < ARC_TOLERANCE;
    }
    // Angle of the point, counterclockwise from the major axis.
    double angle = 90.0 - forwardAzimuth2D(center, aPoint) * RAD2DEG - aArc.getRotAngle();
    // Azimuth is clockwise from north, so 90 minus it is counterclockwise from east; subtracting
    // the rotation makes the angle relative to the major axis. For example, azimuth 0 with
    // rotation 0 gives 90, along the b axis.
    double phi = angle * DEG2RAD;
    double cos_phi = Math.cos(phi);
    double sin_phi = Math.sin(phi);
    // Polar radius of an ellipse about its center. Phi 0 gives a, and phi 90 gives b.
    double radius = a * b / Math.sqrt(b * b * cos_phi * cos_phi + a * a * sin_phi * sin_phi);
    // The point must be within 1 cm of the ellipse radius in its direction before the angular
    // range is checked.
    if (Math.abs(distance - radius) > ARC_TOLERANCE) {
      return false;
    }
    double start = aArc.getStartAngle();
    double extent = aArc.getArcAngle();
    // A sweep of a full turn or more covers every direction.
    if (Math.abs(extent) >= 360.0) {
      return true;
    }
    // The offset from the start angle is measured in the sweep direction. Extent 20 from start 350
    // with angle 5 gives -345, which reduces to 15, within 20, so the point is on the arc.
    double offset = extent >= 0 ? angle - start : start - angle;
    // Java's % keeps the sign of the dividend, so 360 is added and the modulo applied again to
    // land in [0, 360).
    offset = ((offset % 360.0) + 360.0) % 360.0;
    return offset <= Math.abs(extent);
  }

  /**
   * Tells whether a geodesic line segment comes within the given distance (arc degrees) of a
   * center point.
   */
  public static boolean intersects2DCircleLineSegment(ILcdPoint aCenter, double aRadius, ILcdPoint aP1, ILcdPoint aP2) {
    // aRadius is in arc degrees, not meters; a segment exactly aRadius away counts as
    // intersecting.
    return closestDistanceToGeodesic(aP1, aP2, aCenter, true) <= aRadius;
  }

  /**
   * Tells whether the first longitude/latitude rectangle (degrees) contains the second one. The
   * longitude range may cross the date line.
   */
  public static boolean contains2DSR(double aX1, double aY1, double aWidth1, double aHeight1,
                                     double aX2, double aY2, double aWidth2, double aHeight2) {
    // Latitudes do not wrap: the second rectangle's latitude span must lie within the first's,
    // boundaries included.
    if (aY2 < aY1 || aY2 + aHeight2 > aY1 + aHeight1) {
      return false;
    }
    // A width of 360 or more covers every longitude.
    if (aWidth1 >= 360.0) {
      return true;
    }
    // Eastward offset of the second start from the first start. For example, first x 170 width 20
    // and second x -175 width 5 give dx 15, and 15 + 5 = 20 fits.
    double dx = positiveModulo(aX2 - aX1);
    return dx + aWidth2 <= aWidth1;
  }

  /**
   * Tells whether two longitude/latitude rectangles (degrees) touch or overlap. The longitude
   * ranges may cross the date line.
   */
  public static boolean intersects2DSR(double aX1, double aY1, double aWidth1, double aHeight1,
                                       double aX2, double aY2, double aWidth2, double aHeight2) {
    // The tests are strict, so rectangles that only share an edge still intersect.
    if (aY2 > aY1 + aHeight1 || aY1 > aY2 + aHeight2) {
      return false;
    }
    if (aWidth1 >= 360.0 || aWidth2 >= 360.0) {
      return true;
    }
    double dx = positiveModulo(aX2 - aX1);
    // Either the second rectangle starts inside the first, or it wraps around to reach the first's
    // start. For example, x1 0 w1 10 and x2 355 w2 10 give dx 355, and 355 + 10 >= 360.
    return dx <= aWidth1 || dx + aWidth2 >= 360.0;
  }

  /**
   * Tells whether the interiors of two longitude/latitude rectangles (degrees) overlap. The
   * longitude ranges may cross the date line.
   */
  public static boolean overlaps2DSR(double aX1, double aY1, double aWidth1, double aHeight1,
                                     double aX2, double aY2, double aWidth2, double aHeight2) {
    // These tests use >=, so a shared edge alone is not an overlap.
    if (aY2 >= aY1 + aHeight1 || aY1 >= aY2 + aHeight2) {
      return false;
    }
    if (aWidth1 >= 360.0 || aWidth2 >= 360.0) {
      // A rectangle of zero width has no interior, so it overlaps nothing even when the other one
      // covers every longitude.
      return aWidth1 > 0.0 && aWidth2 > 0.0;
    }
    double dx = positiveModulo(aX2 - aX1);
    // The same wrap test as intersects2DSR but strict, so rectangles that only touch fail it.
    return dx < aWidth1 || dx + aWidth2 > 360.0;
  }

  /**
   * Stores the four corners of a longitude/latitude bounds in the given array, counterclockwise
   * from the lower left corner.
   */
  public static void contour2DOfBoundsSFCT(ILcdBounds aBounds, ILcd2DEditablePoint[] aContourSFCT) {
    ILcdPoint location = aBounds.getLocation();
    double x = location.getX();
    double y = location.getY();
    double w = aBounds.getWidth();
    double h = aBounds.getHeight();
    // The array must already hold four non-null editable points; they are moved, not created.
    aContourSFCT[0].move2D(x, y);
    // Only the right-hand corners can pass the date line, so only they are wrapped. For example, x
    // 170 width 20 gives 190, which becomes -170.
    aContourSFCT[1].move2D(normalizeLon(x + w), y);
    aContourSFCT[2].move2D(normalizeLon(x + w), y + h);
    aContourSFCT[3].move2D(x, y + h);
  }

  /**
   * Computes the four corners of the buffer around a geodesic line segment: the start point moved
   * to the left and to the right, then the end point moved to the right and to the left, each by
   * the given width (arc degrees) perpendicular to the segment.
   */
  public static void bufferContour2DOfSegmentSFCT(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aWidth,
                                                  ILcd2DEditablePoint[] aContourSFCT) {
    double start_azimuth = forwardAzimuth2D(aStartPoint, aEndPoint) * RAD2DEG;
    // The azimuth at the end point, continuing away from the start point.
    double end_azimuth = forwardAzimuth2D(aEndPoint, aStartPoint) * RAD2DEG + 180.0;
    // Azimuth minus 90 is to the left of travel and plus 90 to the right. Heading east (90), the
    // left corner is due north (0). At the end point this order is reversed so the four corners
    // run around the contour.
    greatCirclePointSFCT(aStartPoint, aWidth, start_azimuth - 90.0, aContourSFCT[0]);
    greatCirclePointSFCT(aStartPoint, aWidth, start_azimuth + 90.0, aContourSFCT[1]);
    greatCirclePointSFCT(aEndPoint, aWidth, end_azimuth + 90.0, aContourSFCT[2]);
    greatCirclePointSFCT(aEndPoint, aWidth, end_azimuth - 90.0, aContourSFCT[3]);
  }

  /**
   * Computes the contour of the buffer around a polyline with great circle segments. The array
   * receives twice the number of points of the polyline: first the points on the left side, from
   * the first to the last point, then those on the right side, from the last to the first point.
   *
   * @param aPointList the axis of the buffer
   * @param aWidth     the buffer width, in arc degrees
   * @param aContourSFCT the points that receive the contour
   */
  public static void bufferContour2DOf2DPolyline(ILcdPointList aPointList, double aWidth,
                                                 ILcd2DEditablePoint[] aContourSFCT) {
    int count = aPointList.getPointCount();
    // An empty list leaves the array untouched.
    if (count == 0) {
      return;
    }
    // A single point has no direction, so both contour slots get the point itself and the width is
    // not applied.
    if (count == 1) {
      ILcdPoint point = aPointList.getPoint(0);
      aContourSFCT[0].move2D(point.getX(), point.getY());
      aContourSFCT[1].move2D(point.getX(), point.getY());
      return;
    }
    // Left offsets go to slot i and right offsets to slot 2 * count - 1 - i. For three points,
    // point 0 fills slots 0 and 5, and point 2 fills slots 2 and 3.
    for (int i = 0; i < count; i++) {
      ILcdPoint point = aPointList.getPoint(i);
      double direction;
      double width = aWidth;
      if (i == 0) {
        direction = forwardAzimuth2D(point, aPointList.getPoint(1)) * RAD2DEG;
      } else if (i == count - 1) {
        // The last point has no next point, so the azimuth back to the previous point is turned by
        // 180 to keep the forward direction.
        direction = forwardAzimuth2D(point, aPointList.getPoint(i - 1)) * RAD2DEG + 180.0;
      } else {
        double incoming = forwardAzimuth2D(point, aPointList.getPoint(i - 1)) * RAD2DEG + 180.0;
        double outgoing = forwardAzimuth2D(point, aPointList.getPoint(i + 1)) * RAD2DEG;
        // normalizeAngle keeps the turn within [-180, 180), so half of it lies in [-90, 90) and
        // the direction is the bisector of the two segments.
        double half_turn = normalizeAngle(outgoing - incoming) * 0.5;
        direction = incoming + half_turn;
        // Keep the offset sides parallel to both segments; limit the miter at sharp turns.
        double cos_half_turn = Math.cos(half_turn * DEG2RAD);
        // Dividing by the cosine keeps each side at aWidth from both segments. A 60 degree turn
        // gives cos 30 = 0.866 and 1.155 times the width. The 0.25 floor caps the width at four
        // times aWidth for turns near 180 degrees.
        width = aWidth / Math.max(cos_half_turn, 0.25);
      }
      // The left-side offset; the right side is written from the end of the array backwards.
      greatCirclePointSFCT(point, width, direction - 90.0, aContourSFCT[i]);
      greatCirclePointSFCT(point, width, direction + 90.0, aContourSFCT[2 * count - 1 - i]);
    }
  }

  /**
   * Converts a geocentric point on a sphere with the given radius to longitude, latitude (degrees)
   * and height above the sphere.
   */
  public static void geoc2llhSFCT(ILcdPoint aGeocentricPoint, double aSphereRadius, ILcd3DEditablePoint aLLHSFCT) {
    double x = aGeocentricPoint.getX();
    double y = aGeocentricPoint.getY();
    double z = aGeocentricPoint.getZ();
    double horizontal = Math.sqrt(x * x + y * y);
    // On the polar axis the longitude is undefined and 0 is used.
    double lon = (x == 0.0 && y == 0.0) ? 0.0 : Math.atan2(y, x) * RAD2DEG;
    double lat = Math.atan2(z, horizontal) * RAD2DEG;
    // Height is the distance from the sphere's center minus its radius. For example, (6378137, 0,
    // 0) with radius 6378137 gives lon 0, lat 0, height 0.
    double height = Math.sqrt(horizontal * horizontal + z * z) - aSphereRadius;
    aLLHSFCT.move3D(lon, lat, height);
  }

  /**
   * Converts a point given by longitude, latitude (degrees) and height above a sphere with the
   * given radius to geocentric coordinates.
   */
  public static void llh2geocSFCT(ILcdPoint aLLHPoint, double aSphereRadius, ILcd3DEditablePoint aGeocentricSFCT) {
    double lon = aLLHPoint.getX() * DEG2RAD;
    double lat = aLLHPoint.getY() * DEG2RAD;
    // Height is added to the radius before scaling the unit direction, which inverts geoc2llhSFCT.
    double r = aSphereRadius + aLLHPoint.getZ();
    double cos_lat = Math.cos(lat);
    aGeocentricSFCT.move3D(r * cos_lat * Math.cos(lon), r * cos_lat * Math.sin(lon), r * Math.sin(lat));
  }

  private static double positiveModulo(double aDegrees) {
    // Java's % keeps the dividend's sign, so -30 % 360 is -30, and adding 360 gives 330.
    double result = aDegrees % 360.0;
    return result < 0.0 ? result + 360.0 : result;
  }

  /**
   * Brings an angle in degrees into [-180, 180).
   */
  private static double normalizeAngle(double aDegrees) {
    // Shifted by 180 before and after the modulo. For example, 190 gives 10 - 180 = -170, and 180
    // gives -180.
    return positiveModulo(aDegrees + 180.0) - 180.0;
  }

  private static double normalizeLon(double aLon) {
    // Values within [-180, 180], both ends included, are returned unchanged; only values outside
    // are wrapped into [-180, 180).
    if (aLon >= -180.0 && aLon <= 180.0) {
      return aLon;
    }
    return normalizeAngle(aLon);
  }
}
