package com.luciad.geodesy;

import com.luciad.internal.geodesy.ILinRealFunction;
import com.luciad.internal.geodesy.TLinRealFunctionUtil2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>This class contains a few methods that operate on rhumblines on the sphere.</p>
 */
public class TLcdSphereRhumblineUtil {

  private static final TLcdEllipsoid sphere = new TLcdEllipsoid();

  static {
    // Both semi-axes are set to the default ellipsoid's semi-major axis, so the ellipsoid
    // rhumbline code below runs on a sphere.
    sphere.initializeAB(sphere.getA(), sphere.getA());  // create sphere
  }

  /**
   * Returns whether two rhumbline segments on the sphere intersect.
   *
   * @param aP1 the first point of the first loxodrome.
   * @param aP2 the last point of the first loxodrome.
   * @param aP3 the first point of the second loxodrome.
   * @param aP4 the last point of the second loxodrome.
   * @return <code>true</code> if the 2D shapes intersect, <code>false</code> if not.
   */
  public static boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    // The intersection test runs on the shared static sphere, so this method takes no radius.
    return TLcdEllipsoidRhumblineUtil.intersects2DLS(sphere, aP1, aP2, aP3, aP4);
  }

  /**
   * Returns the longitude aLon1 or one of its aliases so the difference with aLon2 falls in
   * the interval [-180, 180].
   */
  private static double unwrapLongitude(double aLon1, double aLon2) {
    // One shift of 360 is enough only while the inputs differ by less than 540 degrees. Example:
    // aLon1 170, aLon2 -170 gives dLon -340, so aLon1 becomes -190 and the difference is 20.
    double dLon = aLon2 - aLon1;
    if (dLon > 180) {
      return aLon1 + 360;
    } else if (dLon < -180) {
      return aLon1 - 360;
    }
    return aLon1;
  }

  /**
   * Computes the azimuth in degrees in the range [0, 360] of the rhumbline at the first
   * coordinate that passes through both coordinates for the given sphere.
   *
   * @return The azimuth in degrees in the range [0, 360) for the rhumbline.
   */
  public static double rhumblineAzimuth2D(ILcdPoint aP1, ILcdPoint aP2) {
    // Converts to degrees, so the result lies in [0, 360).
    double az_rad = rhumblineAzimuth(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY()); // in [0, 2<pi[

    return az_rad * (180 / Math.PI);
  }

  /**
   * Computes the azimuth in radians in the range [0, 2pi) of the rhumbline at the first
   * coordinate that passes through both coordinates for the given sphere.
   *
   * @param aLon1 is the longitude in degrees of the first point of the vertex.
   * @param aLat1 is the latitude in degrees of the first point of the vertex.
   * @param aLon2 is the longitude in degrees of the second point of the vertex.
   * @param aLat2 is the latitude in degrees of the second point of the vertex.
   *
   * @return The azimuth in radians in the range [0, 2pi) for the rhumbline.
   */
  private static double rhumblineAzimuth(double aLon1, double aLat1, double aLon2, double aLat2) {
    // Handle the polar case so we don't get a singularity
    if ((90 - Math.abs(aLat1) < 1e-8)
        || (90 - Math.abs(aLat2) < 1e-8)) {
      // Mercator y grows without bound at the poles, so a pole endpoint means a due north (0) or
      // due south (pi) course. Equal latitudes give pi.
      return (aLat1 < aLat2) ? 0. : Math.PI;
    }

    // Unwrapping makes the rhumbline take the shorter way round in longitude, so |x2 - x1| is at
    // most pi.
    aLon1 = unwrapLongitude(aLon1, aLon2);

    // Longitudes in radians and Mercator latitudes on the unit sphere
    double x1 = aLon1 * (Math.PI / 180);
    double y1 = mercatorY(aLat1, 1);
    double x2 = aLon2 * (Math.PI / 180);
    double y2 = mercatorY(aLat2, 1);

    // atan2 takes the east component first, so 0 is north and pi/2 is east, measured clockwise.
    // Example: dx > 0 and dy = 0 gives pi/2.
    double az_rad = Math.atan2(x2 - x1, y2 - y1);   // in [-pi, pi]
    if (az_rad < 0) {
      // atan2 returns values in (-pi, pi], so shifting the negative ones gives [0, 2pi).
      az_rad += 2 * Math.PI;  // in [0, 2<pi[
    }
    return az_rad;
  }

  /**
   * Computes the distance between two coordinates using the rhumbline, an iso-azimuth line or a
   * constant bearing line or a line of constant compass heading between two given points.
   *
   * @param aP1     is the first point of the rhumbline, the order is [<code>longitude, latitude, z</code>]
   * @param aP2     is the second point of the rhumbline, the order is [<code>longitude, latitude, z</code>]
   * @param aRadius is the radius in meters of the sphere.
   *
   * @return The distance in meters along the rhumbline between both points.
   */
  public static double rhumblineDistance(ILcdPoint aP1, ILcdPoint aP2, double aRadius) {
    // Only the first point's cosine is passed on; z is ignored.
    return rhumblineDistanceRaw(aP1.getX(), aP1.getY(), aP1.getCosY(), aP2.getX(), aP2.getY(), aRadius);
  }

  /**
   * Computes the distance between two coordinates using the rhumbline, an iso-azimuth line or a
   * constant bearing line or a line of constant compass heading between two given points.
   *
   * @param aLon1   is the longitude of the first point of the rhumbline in degrees.
   * @param aLat1   is the latitude of the first point of the rhumbline in degrees.
   * @param aCosLat1 is the cosine of the latitude of the first point of the rhumbline
   * @param aLon2   is the longitude of the second point of the rhumbline in degrees.
   * @param aLat2   is the latitude of the second point of the rhumbline in degrees.
   * @param aRadius is the radius in meters of the sphere.
   *
   * @return The distance in meters along the rhumbline between both points.
   */
  private static double rhumblineDistanceRaw(double aLon1, double aLat1, double aCosLat1, double aLon2, double aLat2, double aRadius) {
    // Handle special case of constant latitude, rhumbline becomes a parallel
    if (Math.abs(aLat2 - aLat1) < 1e-8) {
      // Absolute longitude difference in radians, in [0, pi]
      double d_lon_rad = Math.abs(TLcdLonLatCoord.normalizeLon(aLon2 - aLon1)) * (Math.PI / 180);
      // Arc along the parallel equals radius times longitude difference times cos(lat). Example:
      // lat 60 (cos 0.5) and dLon 90 give R * pi/2 * 0.5.
      return aRadius * d_lon_rad * aCosLat1;
    }

    double az_rad = rhumblineAzimuth(aLon1, aLat1, aLon2, aLat2); // in [0, 2<pi[

    // The meridian step R * dLat in radians is stretched by 1 / cos(az). cos(az) has the same sign
    // as dLat, so the result is positive. Example: lat 0 to 10 at az 0 gives R * 0.1745.
    return Math.toRadians(aRadius * (aLat2 - aLat1)) / Math.cos(az_rad);
  }

  /**
   * Computes a point on the rhumbline, an iso-azimuth line or a constant bearing line or a line of
   * constant compass heading, at a given distance and azimuth from a point, for the specified sphere.
   *
   * @param aPoint  is the coordinate where the computation starts, the order is [<code>longitude, latitude, z</code>],
   *                the <code>z</code> component will be ignored.
   * @param aDistance is the distance in meters from aPoint to the desired point.
   * @param aAzimuth  is the desired constant azimuth in degrees in the range [0, 360] from aPoint to the
   *                  desired point.
   * @param aRadius is the radius in meters of the sphere.
   * @param aRhumblinePointSFCT the point that can be filled in the resulting point.
   */
  public static void rhumblinePointSFCT(ILcdPoint aPoint,
                                        double aDistance,
                                        double aAzimuth,
                                        double aRadius,
                                        ILcd2DEditablePoint aRhumblinePointSFCT) {
    // Azimuths within 1e-4 degrees of east or west are handled as travel along a parallel, because
    // cos(az) near 0 gives no meridian step and tan(az) blows up.
    double THRESHOLD = 0.0001;

    if (!((Math.abs(aAzimuth - 90.0) < THRESHOLD) ||
        (Math.abs(aAzimuth - 270.0) < THRESHOLD) ||
        (Math.abs(aAzimuth + 90.0) < THRESHOLD) ||
        (Math.abs(aAzimuth + 270.0) < THRESHOLD))) {
      // The azimuth is constant, so the northward part of the distance is d * cos(az). It is added
      // to the start point's meridian arc measured from the equator.
      double M = aDistance * Math.cos(aAzimuth * (Math.PI / 180)) + Math.toRadians(aRadius * aPoint.getY());  // arc length along the meridian, not usable as a latitude yet
      // This latitude may exceed +-90 when the path crosses a pole.
      double lat = M * (180 / Math.PI) / aRadius;
      double shift_lon = 0;
      int shift_count = 0;

      // If this latitude is greater than 90 or smaller than -90 we switch poles
      // Now the actual latitude is at the other side of the pole
      while ((lat > 90) || (lat < -90)) {
        // Each pole crossing reflects the latitude and flips longitude by 180. shift_count is
        // shared by both branches, so its parity counts all crossings. Example: 100 becomes 80
        // with shift -180, and 280 becomes -100 then -80 with shift 0.
        if (lat > 90) {
          lat = 180 - lat;
          shift_count++;
          shift_lon = shift_count % 2 == 1 ? -180 : 0;
          // Re-checks the loop condition, since the reflected value may still be below -90.
          continue;
        }

        if (lat < -90) {
          lat = -180 - lat;
          shift_count++;
          shift_lon = shift_count % 2 == 1 ? 180 : 0;
        }
      }

      // Here we cannot deduce only from the azimuth and distance the longitude (unlike the geodesic)
      double tan_az = Math.tan(aAzimuth * (Math.PI / 180));
      // The longitude change in radians is tan(az) times the Mercator y difference divided by R.
      // Example: az 45 gives a longitude change equal to the Mercator difference.
      double M1 = mercatorY(aPoint.getY(), aRadius);
      double M2 = mercatorY(lat, aRadius);
      // This longitude is not normalized, unlike the east-west branch below.
      double lon = shift_lon + aPoint.getX() + tan_az * (M2 - M1) / aRadius * (180 / Math.PI);

      // Make sure to return the correct longitude when the point is on a pole
      if ((Math.abs(aPoint.getY() + 90) < 1e-8) ||
          (Math.abs(aPoint.getY() - 90) < 1e-8)) {
        // At a pole the Mercator term is huge, so the start longitude is kept instead.
        lon = aPoint.getX();
      }

      aRhumblinePointSFCT.move2D(lon, lat);
    } else {
      if ((Math.abs(aAzimuth - 270.0) < THRESHOLD) ||
          (Math.abs(aAzimuth + 90.0) < THRESHOLD)) {
        // A westward heading becomes a negative distance, so the eastward formula below covers
        // both.
        aDistance = -aDistance;
      }

      double cos_phi = aPoint.getCosY();
      // Arc length divided by the parallel's radius R * cos(lat) gives the longitude change in
      // radians.
      double d_lon = aDistance / (cos_phi * aRadius);

      double lon = TLcdLonLatCoord.normalizeLon(aPoint.getX() + d_lon * (180.0 / Math.PI));
      aRhumblinePointSFCT.move2D(lon, aPoint.getY());
    }
  }

  /**
   * Returns the Mercator y coordinate of the given latitude on a sphere with the given radius.
   */
  private static double mercatorY(double aLatitude, double aRadius) {
    // lat * pi / 360 is half the latitude in radians. Example: lat 0 gives tan(pi/4) = 1 and y =
    // 0.
    double t = Math.tan(Math.PI / 4 + aLatitude * Math.PI / 360);
    return aRadius * Math.log(t);
  }

  /**
   * Computes the closest point on the rhumbline from (x1,y1) to (x2,y2) to a third point
   * (x3,y3). The rhumbline passes through two specified coordinates more or less like the Mercator
   * projection line, an iso-azimuth line or a constant bearing line or a line of constant compass
   * heading.
   *
   * @param aP1                is the first point of the rhumbline, the order is [<code>longitude, latitude, z</code>]
   *                           NOTE: the result is computed in 2D: the third coordinate has no effect
   * @param aP2                is the second point of the rhumbline, the order is [<code>longitude, latitude, z</code>]
   *                           NOTE: the result is computed in 2D: the third coordinate has no effect
   * @param aP3                is the third point near the rhumbline, the order is [<code>longitude, latitude, z</code>]
   *                           NOTE: the result is computed in 2D: the third coordinate has no effect
   * @param aRadius         is the radius in meters of the sphere.
   * @param aRelativeTolerance the relative precision of the result.
   * @param aAbsoluteTolerance the absolute precision of the result.
   * @param aResultSFCT        a point that will be filled with the closest point on the rhumbline.
   */
  public static double closestPointOnRhumbline(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, double aRadius,
                                               double aRelativeTolerance, double aAbsoluteTolerance, ILcd2DEditablePoint aResultSFCT) {
    // When the tolerance is 0 it falls back to 1, so a zero-length segment always takes the short
    // branch. That keeps the division by distance12 below from dividing by zero.
    double distance12 = rhumblineDistance(aP1, aP2, aRadius);
    double tolerance = effectiveTolerance(aRelativeTolerance, aAbsoluteTolerance, distance12);
    if (distance12 <= tolerance) {
      // Short rhumbline -- treat points as if coincident
      aResultSFCT.move2D(aP1);
      // Meters along the rhumbline from aP3 to aP1.
      return rhumblineDistance(aP3, aP1, aRadius);
    } else {
      double azimuth12 = rhumblineAzimuth2D(aP1, aP2);

      RhumblineDistanceFunction function =
          new RhumblineDistanceFunction(aRadius, aP1, aP3, distance12, azimuth12, aResultSFCT);
      // The tolerance is rescaled to the unit interval of s. Example: 1 m on a 1000 m segment
      // gives 0.001.
      double tol = tolerance / distance12;
      // Every evaluation moves aResultSFCT, so afterwards it holds the last point the function was
      // evaluated at.
      return TLinRealFunctionUtil2.findZeroIn(function, 0, 1, tol);
    }
  }

  /**
   * Computes the closest point on the rhumbline from (x1,y1) to (x2,y2) to a third point
   * (x3,y3), using great circle distances to the third point. The rhumbline passes through two
   * specified coordinates more or less like the Mercator projection line, an iso-azimuth line or a
   * constant bearing line or a line of constant compass heading.
   *
   * @param aP1                is the first point of the rhumbline, the order is [<code>longitude, latitude, z</code>]
   *                           NOTE: the result is computed in 2D: the third coordinate has no effect
   * @param aP2                is the second point of the rhumbline, the order is [<code>longitude, latitude, z</code>]
   *                           NOTE: the result is computed in 2D: the third coordinate has no effect
   * @param aP3                is the third point near the rhumbline, the order is [<code>longitude, latitude, z</code>]
   *                           NOTE: the result is computed in 2D: the third coordinate has no effect
   * @param aRadius         is the radius in meters of the sphere.
   * @param aRelativeTolerance the relative precision of the result.
   * @param aAbsoluteTolerance the absolute precision of the result.
   * @param aResultSFCT        a point that will be filled with the closest point on the rhumbline.
   */
  public static double closestPointOnRhumblineGeodesic(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, double aRadius,
                                                       double aRelativeTolerance, double aAbsoluteTolerance, ILcd2DEditablePoint aResultSFCT) {
    double distance12 = rhumblineDistance(aP1, aP2, aRadius);
    double tolerance = effectiveTolerance(aRelativeTolerance, aAbsoluteTolerance, distance12);
    if (distance12 <= tolerance) {
      // Short rhumbline -- treat points as if coincident
      aResultSFCT.move2D(aP1);
      // The great circle distance is in degrees of arc, so it is converted to meters on aRadius.
      return TLcdSphereUtil
          .arcDegreesToMeters(TLcdSphereUtil.greatCircleDistance(aP3, aP1), aRadius);
    } else {
      double azimuth12 = rhumblineAzimuth2D(aP1, aP2);

      GeodesicRhumblineDistanceFunction function =
          new GeodesicRhumblineDistanceFunction(aRadius, aP1, aP3, distance12, azimuth12, aResultSFCT);
      double tol = tolerance / distance12;
      return TLinRealFunctionUtil2.findZeroIn(function, 0, 1, tol);
    }
  }

  /**
   * Tolerance in meters is the larger of the absolute and relative parts. Example: relative 1e-6
   * on 1e6 m gives 1 m, which beats an absolute 0.5.
   */
  private static double effectiveTolerance(double aRelativeTolerance, double aAbsoluteTolerance, double aDistance12) {
    double tolerance = Math.max(aAbsoluteTolerance, aRelativeTolerance * aDistance12);
    if (tolerance == 0) {
      tolerance = 1;
    }
    return tolerance;
  }

  /**
   * Maps a fraction s of the segment to the rhumbline distance from the third point to the point s
   * * distance from the start along the fixed azimuth. Writes into the caller's result point.
   */
  private static class RhumblineDistanceFunction implements ILinRealFunction {
    private final double radius;
    private final ILcdPoint startPoint;
    private final ILcdPoint thirdPoint;
    private final double distance;
    private final double azimuth;
    private final ILcd2DEditablePoint resultPoint;

    private RhumblineDistanceFunction(double aRadius, ILcdPoint aP1, ILcdPoint aP3, double aDistance12, double aAzimuth12, ILcd2DEditablePoint aResultSFCT) {
      radius = aRadius;
      startPoint = aP1;
      thirdPoint = aP3;
      distance = aDistance12;
      azimuth = aAzimuth12;
      resultPoint = aResultSFCT;
    }

    @Override
    public double eval(double aS) {
      // Overwrites resultPoint on each call, so one instance must not be evaluated concurrently.
      rhumblinePointSFCT(startPoint, aS * distance, azimuth, radius, resultPoint);
      return rhumblineDistance(thirdPoint, resultPoint, radius);
    }
  }

  /**
   * Same walk along the rhumbline, but the distance to the third point is measured along a great
   * circle.
   */
  private static class GeodesicRhumblineDistanceFunction implements ILinRealFunction {
    private final double radius;
    private final ILcdPoint startPoint;
    private final ILcdPoint thirdPoint;
    private final double distance;
    private final double azimuth;
    private final ILcd2DEditablePoint resultPoint;

    private GeodesicRhumblineDistanceFunction(double aRadius, ILcdPoint aP1, ILcdPoint aP3, double aDistance12, double aAzimuth12, ILcd2DEditablePoint aResultSFCT) {
      radius = aRadius;
      startPoint = aP1;
      thirdPoint = aP3;
      distance = aDistance12;
      azimuth = aAzimuth12;
      resultPoint = aResultSFCT;
    }

    @Override
    public double eval(double aS) {
      rhumblinePointSFCT(startPoint, aS * distance, azimuth, radius, resultPoint);
      // Converts the degrees of arc to meters on the same radius.
      return TLcdSphereUtil.arcDegreesToMeters(TLcdSphereUtil.greatCircleDistance(thirdPoint, resultPoint), radius);
    }
  }
}
