package com.luciad.geodesy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinSphereRhumblineUtil;
import com.luciad.internal.geometry.TLinFixedArrayPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Utility class which can be used to calculate operations about rhumblines.
 * <p>
 * Rhumblines are lines of constant heading (azimuth). A <i>rhumbline arc</i> is a part of the rhumbline occurring
 * between two points. It runs in one direction so, unlike a line segment, the two points are not interchangeable.
 *
 * </p>
 */
public class TLcdSphereRhumblineUtil {

  // Small value to deal with numerical errors
  private static final double ANGULAR_EPSILON = 1.0e-8;
  // Small value used for floating-point tolerance in comparing scalars
  private static final double COMPARISON_EPSILON = 1.0e-8;
  // Function values at or below this magnitude are treated as zero (used for the rhumbline intersect function)
  private static final double ZERO_TOLERANCE = 1.0e-15;

  // Maximum number of binary iterations performed when searching for intersections.
  private static final int MAX_BINARY_ITERATIONS = 20;
  // Maximum number of Newton iterations performed when searching for intersections.
  private static final int MAX_NEWTON_ITERATIONS = 20;

  // We use a sphere as the TLcdEllipsoid for the geodesy operations
  private static final TLcdEllipsoid SPHERE_ELLIPSOID = new TLcdEllipsoid();

  static {
    // Equal semi-axes turn the default ellipsoid into a sphere with its equatorial radius.
    SPHERE_ELLIPSOID.initializeAB(SPHERE_ELLIPSOID.getA(), SPHERE_ELLIPSOID.getA());
  }

  /**
   * The class has static methods only and is not instantiated.
   */
  private TLcdSphereRhumblineUtil() {
  }

  /**
   * Returns whether the plane point (given in lon/lat) is inside the 2D rhumbline arc, on the left
   * side of the rhumbline.
   * <p>
   * Inside means whether the point is located on the given rhumbline arc, or on its "left" side.
   * For this to have any meaning, the direction of the rhumbline arc (from P1 to P2) must be
   * taken into account.
   * </p>
   *
   * @param aP1 begin point of the rhumbline arc
   * @param aP2 end point of the rhumbline arc
   * @param aPoint the point to check
   *
   * @return {@code true} if the point (given in lon/lat) is on the "inside" of the 2D rhumbline arc,
   *         when seen into the direction of the rhumbline arc.
   */
  public static boolean contains2D(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aPoint) {
    return TLcdEllipsoidRhumblineUtil.contains2D(SPHERE_ELLIPSOID, aP1, aP2, aPoint);
  }

  /**
   * Performs {@link TLcdEllipsoidRhumblineUtil#contains2DLS} on the sphere for the rhumbline line segments
   * from aP1 to aP2 and from aP3 to aP4.
   *
   * @param aP1 begin point of the first rhumbline line segment
   * @param aP2 end point of the first rhumbline line segment
   * @param aP3 begin point of the second rhumbline line segment
   * @param aP4 end point of the second rhumbline line segment
   *
   * @return the result of the containment check on the sphere
   */
  public static boolean contains2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    return TLcdEllipsoidRhumblineUtil.contains2DLS(SPHERE_ELLIPSOID, aP1, aP2, aP3, aP4);
  }

  /**
   * Returns whether the given plane 2-D point (given in lon/lat coordinates) is "inside"
   * the given 2-D polygon (as opposed to "outside").
   * <p>
   * Points outside the bounds of the polygon are never inside.
   * </p>
   *
   * @param aPolygon a polygon, in 2 dimensions
   * @param aLonP    the longitude of the point to check, in degrees
   * @param aLatP    the latitude of the point to check, in degrees
   *
   * @return {@code true} if the point (given in longitude/latitude coordinates) is "inside" the given polygon
   *         (as opposed to "outside").
   */
  public static boolean polygonContains2D(ILcdPolygon aPolygon, double aLonP, double aLatP) {
    // The bounds test rejects points outside the polygon's bounds before the full rhumbline test
    // runs.
    ILcdBounds bounds = aPolygon.getBounds();
    if (bounds.contains2D(aLonP, aLatP)) {
      return TLinSphereRhumblineUtil.polygonContains2D(aPolygon, aLonP, aLatP);
    }
    return false;
  }

  /**
   * Returns whether the two given 2D rhumbline line segments intersect or touch each other.
   *
   * @param aP1 begin point of the first rhumbline segment
   * @param aP2 end point of the first rhumbline segment
   * @param aP3 begin point of the second rhumbline segment
   * @param aP4 end point of the second rhumbline segment
   *
   * @return {@code true} if these two rhumbline segments intersect or are touching each other,
   *         {@code false} otherwise
   */
  public static boolean intersects2DLS(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    return TLcdEllipsoidRhumblineUtil.intersects2DLS(SPHERE_ELLIPSOID, aP1, aP2, aP3, aP4);
  }

  /**
   * Computes the intersection between two 2D rhumbline line segments.
   * <p>
   * If the rhumbline line segments have one intersection point, it is stored in <tt>aResult1SFCT</tt> and the method returns
   * {@code 1}.
   * If the rhumbline line segments have two intersection points, the first intersection point is stored in
   * <tt>aResult1SFCT</tt> and the second intersection point is stored in aResult2SFCT, and the method returns
   * {@code -1}.<BR>
   * If the rhumbline line segments do not have an intersection point, the method leaves the contents of
   * <tt>aResult1SFCT</tt> and <tt>aResult2SFCT</tt>  undefined, and returns {@code 0}.
   * </p>
   *
   * @param aP1        begin point of the first rhumbline segment
   * @param aP2        end point of the first rhumbline segment
   * @param aP3        begin point of the second rhumbline segment
   * @param aP4        end point of the second rhumbline segment
   * @param aResult1SFCT a storage point for the first intersection point
   * @param aResult2SFCT a storage point for the second intersection point, if there is one
   *
   * @return {@code 1} if the two rhumbline segments have one intersection point, stored in aResult1SFCT,
   *         {@code -1} if the two rhumbline segments have two intersection points, stored in aResult1SFCT and aResult2SFCT,
   *         {@code 0} if the two rhumbline segments do not intersect.
   */
  public static int intersection2DLineSegments(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4, ILcd2DEditablePoint aResult1SFCT, ILcd2DEditablePoint aResult2SFCT) {
    return TLcdEllipsoidRhumblineUtil.intersection2DLineSegments(aP1, aP2, aP3, aP4, SPHERE_ELLIPSOID, aResult1SFCT, aResult2SFCT);
  }

  /**
   * Returns whether the geodesic arc (arc of a great circle) and the rhumbline arc intersect.
   *
   * @param aP1 begin point of the geodesic arc
   * @param aP2 end point of the geodesic arc
   * @param aP3 begin point of the rhumbline arc
   * @param aP4 end point of the rhumbline arc
   *
   * @return {@code true} if the arcs intersect, {@code false} otherwise
   */
  public static boolean intersectsGeodesicRhumbline(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4) {
    // This is tested before the general case because opposite longitudes make the plane
    // denominator there zero.
    if (crossesAntimeridian(aP1, aP2)) {
      // The longitudes of the geodesic end points differ by 180°, so the geodesic runs over a pole.
      // Split it into the two meridian arcs between each end point and that pole.

      boolean north_pole = aP1.getY() + aP2.getY() > 0.0;

      // A pole's longitude does not matter, so 0 is used. A latitude sum of exactly zero picks the
      // south pole.
      TLcdLonLatPoint pole = new TLcdLonLatPoint(0.0, north_pole ? 90.0 : -90.0);
      // Each half is a meridian arc, which is also a rhumbline, so the rhumbline segment test
      // applies to it.
      return intersects2DLS(aP1, pole, aP3, aP4) ||
             intersects2DLS(aP2, pole, aP3, aP4);
    } else if (!isDegenerateMeridian(aP1, aP2) && !onEquator(aP1, aP2)) {
      // A meridian or equator arc is both a geodesic and a rhumbline, so such an arc on either
      // side reduces the problem to a single segment test.
      if (!isDegenerateMeridian(aP3, aP4) && !onEquator(aP3, aP4)) {
        // In the general case, the rhumbline arc follows an exponential function.
        // Plug this exponential function into the general equation of the geodesic
        // A*cos(lon) + B*sin(lon) = tan(lat)
        // to get an equation in the longitude only.

        double cosLon1 = aP1.getCosX();
        double sinLon1 = aP1.getSinX();
        double cosLon2 = aP2.getCosX();
        double sinLon2 = aP2.getSinX();
        double cosLat1 = aP1.getCosY();
        double sinLat1 = aP1.getSinY();
        double cosLat2 = aP2.getCosY();
        double sinLat2 = aP2.getSinY();

        // This equals cosLat1*cosLat2*sin(lon2 - lon1), the z component of the plane normal. It is
        // zero for equal or opposite longitudes or a polar end point, and the branches above send
        // those cases elsewhere.
        double denominator = cosLat1 * cosLat2 * (cosLon1 * sinLon2 - sinLon1 * cosLon2);
        // The geodesic lies in the plane through the sphere centre and both end points; solving
        // that plane's equation for tan(lat) gives tan(lat) = -(A*cos(lon) + B*sin(lon)), the form
        // later used to recover the latitude of a root.
        final double A = (-sinLat1 * sinLon2 * cosLat2 + sinLon1 * cosLat1 * sinLat2) / denominator;
        final double B = (-cosLon1 * cosLat1 * sinLat2 + sinLat1 * cosLon2 * cosLat2) / denominator;

        // The rhumbline is a straight line in Mercator coordinates, so its negated Mercator y, ln
        // tan(pi/4 - lat/2), changes linearly with longitude at the rate tan(azimuth - 90°).
        double azim34 = SPHERE_ELLIPSOID.rhumblineAzimuth2D(aP3, aP4);
        // subtract 90° from the azimuth to get the slope angle
        final double tanAngle = Math.tan(Math.toRadians(azim34 - 90.0));
        // C makes the linear term equal -mercatorY(lat3) at P3's longitude. Since sinh of a
        // Mercator y equals tan(lat), sinh(tanAngle*lon + C) is -tan(lat) along the rhumbline, so
        // G is zero exactly where the geodesic and the rhumbline reach the same latitude at the
        // same longitude.
        final double C = Math.log(Math.tan(Math.PI / 4.0 - Math.toRadians(aP3.getY()) / 2.0)) - tanAngle * Math.toRadians(aP3.getX());

        // G(lon) = A*cos(lon) + B*sin(lon) - sinh(tanAngle*lon + C)
        RhumblineIntersectionFunction G = new RhumblineIntersectionFunction(A, B, tanAngle, C);

        // We have some unwrapping to perform, to prevent the rhumbline from wrapping around the
        // globe when we search for intersections with the geodesic later on.
        double minLonR = Math.toRadians(unwrapLongitude(aP3.getX(), aP4.getX()));
        // After unwrapping, P3's longitude is within 180° of P4's, so dLon runs from P3 to P4 the
        // short way and lies in [-pi, pi].
        double maxLonR = Math.toRadians(aP4.getX());
        double dLon = maxLonR - minLonR;

        // Sample along the shorter of the two longitude ranges.
        boolean sample_on_geodesic = false;
        double minLonG = Math.toRadians(unwrapLongitude(aP1.getX(), aP2.getX()));
        double maxLonG = Math.toRadians(aP2.getX());
        double dLonG = maxLonG - minLonG;

        // An intersection must lie in both arcs' longitude ranges, so sampling the narrower one
        // needs fewer steps, and each root is then tested against the other range.
        if (Math.abs(dLonG) < Math.abs(dLon)) {
          // we use the geodesic longitude range instead of the rhumbline
          sample_on_geodesic = true;
          minLonR = minLonG;
          dLon = dLonG;
        }

        // Determine the direction of the longitude range, and extend the range very slightly
        // so roots at the end points are not missed.
        double sign = dLon > 0 ? 1.0 : -1.0;
        double lonL, lonR;
        // The range is widened by ANGULAR_EPSILON at both ends in the direction of travel. For
        // dLon = 0.5 this gives lonL = minLonR - 1e-8 and dLon = 0.50000002. A dLon of zero counts
        // as negative, so the range is never empty.
        if (sign == 1.0) {
          lonL = minLonR - ANGULAR_EPSILON;
          dLon += 2 * ANGULAR_EPSILON;
        } else {
          lonL = minLonR + ANGULAR_EPSILON;
          dLon -= 2 * ANGULAR_EPSILON;
        }

        // As we don't know whether the geodesic and rhumbline cross multiple times within the
        // given longitude range, we partition the range into subsections and search
        // for zeroes in each subsection, using both Newton and bisection methods.
        int nSamples = (int) Math.ceil(sign * dLon / 0.2);
        // There is one subrange per 0.2 radian (about 11.5°), with at least five. A 180° range (pi
        // radians) gives ceil(15.7) = 16 subranges, and a 10° range gives 5.
        if (nSamples < 5) {
          // Min 5 samples.
          nSamples = 5;
        }

        // Partition the range into subranges, and test each subrange for roots
        double stepSize = dLon / (double) nSamples;
        lonR = lonL + stepSize;
        double G_lonL = G.value(lonL);
        double G_lonR = G.value(lonR);

        for (int i = 0; i < nSamples; ++i) {
          // A subrange is searched only when G has strictly opposite signs at its two ends.
          if (G_lonL * G_lonR < 0) {
            double lon = lonL;

            int binaryIterationCount = 0;
            boolean point_found = false;
            while (!point_found && binaryIterationCount < MAX_BINARY_ITERATIONS) {
              // Check if there is a convergent zero in the range (lonL, lonR),
              // by doing a limited number of Newton-Raphson iterations
              lon = lonL;
              // Each Newton pass restarts from the bracket's left end, which the bisection step
              // below moves closer to the root.
              double G_lon = G_lonL;
              int iterationCount = 0;
              boolean diverges = false;
              while (Math.abs(G_lon) > ZERO_TOLERANCE && iterationCount < MAX_NEWTON_ITERATIONS) {
                double dG_lon = G.derivative(lon);
                // A zero derivative gives an infinite or NaN step. Both fail the range check
                // below, so that case counts as divergence.
                lon -= G_lon / dG_lon;
                // Newton is kept inside the current bracket so it cannot settle on a root of
                // another subrange, which could then be reported from two subranges.
                if (!isWithinLonRange(lonL, lonR, lon)) {
                  diverges = true;
                  break;
                }
                G_lon = G.value(lon);
                iterationCount++;
              }
              point_found = !diverges;

              if (!point_found) {
                // Bisection step to narrow the range containing the root
                double lon_mid = (lonL + lonR) * 0.5;
                double G_lon_mid = G.value(lon_mid);

                if (Math.abs(G_lon) <= ZERO_TOLERANCE) {
                  lon = lon_mid;
                  point_found = true;
                } else if (G_lonL * G_lon_mid < 0) {
                  lonR = lon_mid;
                  G_lonR = G_lon_mid;
                } else {
                  lonL = lon_mid;
                  G_lonL = G_lon_mid;
                }
              }
            }

            // The root lies in the sampled arc's longitude range by construction. This tests the
            // other arc's range, in degrees and with wrapping.
            if ((!sample_on_geodesic && isLonInRange(aP1.getX(), aP2.getX(), Math.toDegrees(lon))) ||
                (sample_on_geodesic && isLonInRange(aP3.getX(), aP4.getX(), Math.toDegrees(lon)))) {
              double dLat = Math.abs(aP3.getY() - aP4.getY());
              if (sample_on_geodesic) {
                dLat = Math.abs(aP1.getY() - aP2.getY());
              }

              boolean add_point = true;
              // dLon and dLat both describe the sampled arc, and the extra check below is made
              // against that same arc. A zero dLat makes the ratio infinite, which skips the extra
              // check.
              if (Math.abs(dLon / dLat) < 0.1)  // Fudge for numeric differences
              {
                // For steep arcs the longitude check alone is not sufficient, so compute the
                // intersection point and check it against the other arc.
                double lat = Math.atan(-A * Math.cos(lon) - B * Math.sin(lon));

                TLcdLonLatPoint result = new TLcdLonLatPoint(Math.toDegrees(lon), Math.toDegrees(lat));

                if (sample_on_geodesic) {
                  // Some slack
                  final double dist_12 = TLcdSphereUtil.greatCircleDistance(aP1, aP2);
                  final double dist_1p = TLcdSphereUtil.greatCircleDistance(aP1, result);
                  final double dist_2p = TLcdSphereUtil.greatCircleDistance(aP2, result);
                  // A point on the arc splits its length exactly, so d1p + d2p = d12, while a
                  // point off the arc makes the sum larger. ANGULAR_EPSILON absorbs rounding.
                  if (dist_1p + dist_2p > dist_12 + ANGULAR_EPSILON) {
                    // If one traverses the geodesic from aP1 to aP2, the point is not on the geodesic.
                    add_point = false;
                  }
                } else {
                  // contains2D also accepts points to the left of the rhumbline, so this rejects
                  // only points it places to the right of P3 towards P4.
                  if (!contains2D(aP3, aP4, result)) {
                    add_point = false;
                  }
                }
              }
              if (add_point) {
                // The first accepted root is enough to answer.
                return true;
              }
            }
          }

          // The right end becomes the next left end, so G is evaluated only once per new boundary.
          lonL = lonR;
          G_lonL = G_lonR;
          lonR += stepSize;
          G_lonR = G.value(lonR);
        }
        return false;
      } else {
        // The rhumbline lies on a meridian or on the equator, so it is also a geodesic.
        return TLcdSphereUtil.intersects2DLineSegments(aP1, aP2, aP3, aP4);
      }
    } else {
      // The geodesic lies on a meridian or on the equator, so it is also a rhumbline.
      return intersects2DLS(aP1, aP2, aP3, aP4);
    }
  }

  /**
   * <p>Computes the intersection points between a geodesic arc and a rhumbline arc.</p>
   *
   * <p>Upon return the array aPointsSFCT contains the resulting intersection points.</p>
   *
   * @param aP1         the first point of the geodesic arc
   * @param aP2         the second point of the geodesic arc
   * @param aP3         the first point of the rhumbline arc
   * @param aP4         the second point of the rhumbline arc
   * @param aPointsSFCT the space to store the intersection points
   *
   * @return the number of intersection points found, or {@code -1} if two intersection points were stored
   *         by a line segment intersection.
   */
  public static int intersectionGeodesicRhumblineSFCT(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4, ILcd2DEditablePoint[] aPointsSFCT) {
    // Note: this follows the same algorithm as intersectsGeodesicRhumbline.
    TLinFixedArrayPointList fixedPointList = new TLinFixedArrayPointList();
    // Points found below are written into aPointsSFCT in the order they are found.
    fixedPointList.setPointArray(aPointsSFCT);

    if (crossesAntimeridian(aP1, aP2)) {
      // The longitudes of the geodesic end points differ by 180°, so the geodesic runs over a pole.
      // Split it into the two meridian arcs between each end point and that pole.

      boolean north_pole = aP1.getY() + aP2.getY() > 0.0;

      TLcdLonLatPoint pole = new TLcdLonLatPoint(0.0, north_pole ? 90.0 : -90.0);
      TLcdLonLatPoint p1 = new TLcdLonLatPoint();
      TLcdLonLatPoint p2 = new TLcdLonLatPoint();
      int res;
      res = intersection2DLineSegments(aP1, pole, aP3, aP4, p1, p2);
      if (res != 0) {
        fixedPointList.createAndAddPoint().move2D(p1);
      }
      if (res == -1) {
        fixedPointList.createAndAddPoint().move2D(p2);
      }
      // If the first half meets the rhumbline, its result is returned without testing the second
      // half; -1 means two points were stored.
      if (res != 0) {
        return res;
      }
      res = intersection2DLineSegments(aP2, pole, aP3, aP4, p1, p2);
      if (res != 0) {
        fixedPointList.createAndAddPoint().move2D(p1);
      }
      if (res == -1) {
        fixedPointList.createAndAddPoint().move2D(p2);
      }
      if (res != 0) {
        return res;
      }

      // Neither half meets the rhumbline, and nothing was stored.
      return 0;

    } else if (!isDegenerateMeridian(aP1, aP2) && !onEquator(aP1, aP2)) {
      if (!isDegenerateMeridian(aP3, aP4) && !onEquator(aP3, aP4)) {
        // In the general case, the rhumbline arc follows an exponential function.
        // Plug this exponential function into the general equation of the geodesic
        // A*cos(lon) + B*sin(lon) = tan(lat)
        // to get an equation in the longitude only.

        double cosLon1 = aP1.getCosX();
        double sinLon1 = aP1.getSinX();
        double cosLon2 = aP2.getCosX();
        double sinLon2 = aP2.getSinX();
        double cosLat1 = aP1.getCosY();
        double sinLat1 = aP1.getSinY();
        double cosLat2 = aP2.getCosY();
        double sinLat2 = aP2.getSinY();

        double denominator = cosLat1 * cosLat2 * (cosLon1 * sinLon2 - sinLon1 * cosLon2);
        // Note: we could check if denominator is non-zero in order to avoid returning NaN.
        final double A = (-sinLat1 * sinLon2 * cosLat2 + sinLon1 * cosLat1 * sinLat2) / denominator;
        final double B = (-cosLon1 * cosLat1 * sinLat2 + sinLat1 * cosLon2 * cosLat2) / denominator;

        double azim34 = SPHERE_ELLIPSOID.rhumblineAzimuth2D(aP3, aP4);
        // subtract 90° from the azimuth to get the slope angle
        final double tanAngle = Math.tan(Math.toRadians(azim34 - 90.0));
        final double C = Math.log(Math.tan(Math.PI / 4.0 - Math.toRadians(aP3.getY()) / 2.0)) - tanAngle * Math.toRadians(aP3.getX());

        // G(lon) = A*cos(lon) + B*sin(lon) - sinh(tanAngle*lon + C)
        RhumblineIntersectionFunction G = new RhumblineIntersectionFunction(A, B, tanAngle, C);

        // We have some unwrapping to perform, to prevent the rhumbline from wrapping around the
        // globe when we search for intersections with the geodesic later on.
        double minLonR = Math.toRadians(unwrapLongitude(aP3.getX(), aP4.getX()));
        double maxLonR = Math.toRadians(aP4.getX());
        double dLon = maxLonR - minLonR;

        // Sample along the shorter of the two longitude ranges.
        boolean sample_on_geodesic = false;
        double minLonG = Math.toRadians(unwrapLongitude(aP1.getX(), aP2.getX()));
        double maxLonG = Math.toRadians(aP2.getX());
        double dLonG = maxLonG - minLonG;

        if (Math.abs(dLonG) < Math.abs(dLon)) {
          // we use the geodesic longitude range instead of the rhumbline
          minLonR = minLonG;
          dLon = dLonG;
          sample_on_geodesic = true;
        }

        // Determine the direction of the longitude range, and extend the range very slightly
        // so roots at the end points are not missed.
        double sign = dLon > 0 ? 1.0 : -1.0;
        double lonL, lonR;
        if (sign == 1.0) {
          lonL = minLonR - ANGULAR_EPSILON;
          dLon += 2 * ANGULAR_EPSILON;
        } else {
          lonL = minLonR + ANGULAR_EPSILON;
          dLon -= 2 * ANGULAR_EPSILON;
        }

        // As we don't know whether the geodesic and rhumbline cross multiple times within the
        // given longitude range, we partition the range into subsections and search
        // for zeroes in each subsection, using both Newton and bisection methods.
        int nSamples = (int) Math.ceil(sign * dLon / 0.2);
        if (nSamples < 5) {
          // Min 5 samples.
          nSamples = 5;
        }

        // Partition the range into subranges, and test each subrange for roots
        double stepSize = dLon / (double) nSamples;
        lonR = lonL + stepSize;
        double G_lonL = G.value(lonL);
        double G_lonR = G.value(lonR);

        for (int i = 0; i < nSamples; ++i) {
          if (G_lonL * G_lonR < 0) {
            double lon = lonL;

            int binaryIterationCount = 0;
            boolean point_found = false;
            while (!point_found && binaryIterationCount < MAX_BINARY_ITERATIONS) {
              // Check if there is a convergent zero in the range (lonL, lonR),
              // by doing a limited number of Newton-Raphson iterations
              lon = lonL;
              double G_lon = G_lonL;
              int iterationCount = 0;
              boolean diverges = false;
              while (Math.abs(G_lon) > ZERO_TOLERANCE && iterationCount < MAX_NEWTON_ITERATIONS) {
                double dG_lon = G.derivative(lon);
                lon -= G_lon / dG_lon;
                if (!isWithinLonRange(lonL, lonR, lon)) {
                  diverges = true;
                  break;
                }
                G_lon = G.value(lon);
                iterationCount++;
              }
              point_found = !diverges;

              if (!point_found) {
                // Bisection step to narrow the range containing the root
                double lon_mid = (lonL + lonR) * 0.5;
                double G_lon_mid = G.value(lon_mid);

                if (Math.abs(G_lon) <= ZERO_TOLERANCE) {
                  lon = lon_mid;
                  point_found = true;
                } else if (G_lonL * G_lon_mid < 0) {
                  lonR = lon_mid;
                  G_lonR = G_lon_mid;
                } else {
                  lonL = lon_mid;
                  G_lonL = G_lon_mid;
                }
              }
            }

            if ((!sample_on_geodesic && isLonInRange(aP1.getX(), aP2.getX(), Math.toDegrees(lon))) ||
                (sample_on_geodesic && isLonInRange(aP3.getX(), aP4.getX(), Math.toDegrees(lon)))) {
              // Compute the intersection point from the geodesic equation.
              double lat = Math.atan(-A * Math.cos(lon) - B * Math.sin(lon));

              // The latitude comes from tan(lat) = -(A*cos(lon) + B*sin(lon)); atan keeps it
              // within (-90°, 90°).
              TLcdLonLatPoint result = new TLcdLonLatPoint(Math.toDegrees(lon), Math.toDegrees(lat));
              double dLat = Math.abs(aP3.getY() - aP4.getY());
              if (sample_on_geodesic) {
                dLat = Math.abs(aP1.getY() - aP2.getY());
              }

              boolean add_point = true;
              // This is the same steepness test as in intersectsGeodesicRhumbline.
              if (Math.abs(dLon / dLat) < 0.1)  // Fudge for numeric differences
              {
                if (sample_on_geodesic) {
                  // Some slack
                  final double dist_12 = TLcdSphereUtil.greatCircleDistance(aP1, aP2);
                  final double dist_1p = TLcdSphereUtil.greatCircleDistance(aP1, result);
                  final double dist_2p = TLcdSphereUtil.greatCircleDistance(aP2, result);
                  if (dist_1p + dist_2p > dist_12 + ANGULAR_EPSILON) {
                    // If one traverses the geodesic from aP1 to aP2, the point is not on the geodesic.
                    add_point = false;
                  }
                } else {
                  if (!contains2D(aP3, aP4, result)) {
                    add_point = false;
                  }
                }
              }
              if (add_point) {
                fixedPointList.createAndAddPoint().move2D(result);
              }
            }
          }

          lonL = lonR;
          G_lonL = G_lonR;
          lonR += stepSize;
          G_lonR = G.value(lonR);
        }

        // The general case returns the number of stored points and never returns -1.
        return fixedPointList.getPointCount();
      } else {
        // The rhumbline lies on a meridian or on the equator, so it is also a geodesic.
        TLcdLonLatPoint p1 = new TLcdLonLatPoint();
        TLcdLonLatPoint p2 = new TLcdLonLatPoint();
        int res = TLcdSphereUtil.intersection2DLineSegments(aP1, aP2, aP3, aP4, p1, p2);
        if (res != 0) {
          fixedPointList.createAndAddPoint().move2D(p1);
        }
        if (res == -1) {
          fixedPointList.createAndAddPoint().move2D(p2);
        }

        // res is passed through unchanged, so -1 means two points were stored.
        return res;
      }
    } else {
      // The geodesic lies on a meridian or on the equator, so it is also a rhumbline.
      TLcdLonLatPoint p1 = new TLcdLonLatPoint();
      TLcdLonLatPoint p2 = new TLcdLonLatPoint();
      int res = intersection2DLineSegments(aP1, aP2, aP3, aP4, p1, p2);
      if (res != 0) {
        fixedPointList.createAndAddPoint().move2D(p1);
      }
      if (res == -1) {
        fixedPointList.createAndAddPoint().move2D(p2);
      }

      return res;
    }
  }

  // Helper function for finding intersections between the geodesic and the exponential part of the rhumbline.
  // The value and the derivative use the cosine and sine of the same longitude, so the last results are cached.
  private static class RhumblineIntersectionFunction {
    // G(lon) = coefA*cos(lon) + coefB*sin(lon) - sinh(slope*lon + offset)

    public RhumblineIntersectionFunction(double aA, double aB, double aTanAngle, double aC) {
      coefA = aA;
      coefB = aB;
      slope = aTanAngle;
      offset = aC;

      // NaN never compares equal, so the first call for any argument computes the sine or cosine.
      cachedCosArg = Double.NaN;
      cachedCos = Double.NaN;
      cachedSinArg = Double.NaN;
      cachedSin = Double.NaN;
    }

    public double value(double aLon) {
      return coefA * cosCached(aLon) + coefB * sinCached(aLon) - Math.sinh(slope * aLon + offset);
    }

    public double derivative(double aLon) {
      // The sinh term differentiates to slope*cosh(slope*lon + offset).
      return -coefA * sinCached(aLon) + coefB * cosCached(aLon) - slope * Math.cosh(slope * aLon + offset);
    }

    private double cosCached(double aLon) {
      // Exact equality is intended: each Newton step asks for the value and the derivative at the
      // same lon, and only that last argument is kept.
      if (cachedCosArg == aLon) {
        return cachedCos;
      }
      cachedCosArg = aLon;
      cachedCos = Math.cos(aLon);
      return cachedCos;
    }

    private double sinCached(double aLon) {
      if (cachedSinArg == aLon) {
        return cachedSin;
      }
      cachedSinArg = aLon;
      cachedSin = Math.sin(aLon);
      return cachedSin;
    }

    private double coefA;
    private double coefB;
    private double slope;
    private double offset;

    private double cachedCosArg;
    private double cachedCos;
    private double cachedSinArg;
    private double cachedSin;
  }

  /**
   * Returns the {@code azimuth} of the rhumbline from aP1 to aP2.
   * The azimuth is measured from north, in degrees, in the range [0, 360):
   * <ul>
   * <li>az = 0 for a rhumbline pointing north
   * <li>az = 90 for a rhumbline pointing east
   * <li>az = 270 for a rhumbline pointing west
   * </ul>
   *
   * @param aP1 the first point.
   * @param aP2 the second point.
   *
   * @return the azimuth (rhumblineAzimuth), in degrees, between the two points, in the range [0, 360).
   *
   * @see TLcdEllipsoid#rhumblineAzimuth2D(ILcdPoint, ILcdPoint)
   */
  public static double rhumblineAzimuth2D(ILcdPoint aP1, ILcdPoint aP2) {
    double az_rad = rhumblineAzimuthRad(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
    return az_rad * Math.toDegrees(1.0);
  }

  /**
   * Calculates the azimuth of the rhumbline from P1 to P2, in radians. The azimuth angle is measured from true north
   * and always in the interval 0 radians to 2 pi radians.
   */
  private static double rhumblineAzimuthRad(double aLon1, double aLat1, double aLon2, double aLat2) {
    // Near a pole the Mercator y is unbounded, so the azimuth is fixed. It is north when P1 is
    // below P2 and south otherwise, which includes two points at the same pole.
    if ((90.0 - Math.abs(aLat1)) < ANGULAR_EPSILON || (90.0 - Math.abs(aLat2)) < ANGULAR_EPSILON) {
      // One of the points is at a pole: the rhumbline runs straight north or south.
      return aLat1 < aLat2 ? 0.0 : Math.PI;
    }

    // This takes the short way round: lon1 = 170 with lon2 = -170 becomes lon1 = -190, a 20° step
    // east.
    aLon1 = unwrapLongitude(aLon1, aLon2);
    double x1 = aLon1 * (Math.PI / 180.0);
    double y1 = mercatorY(aLat1, 1.0);
    double x2 = aLon2 * (Math.PI / 180.0);
    double y2 = mercatorY(aLat2, 1.0);

    // atan2(east, north) is measured clockwise from north, so a pure east step gives pi/2.
    double az_rad = Math.atan2(x2 - x1, y2 - y1);

    // atan2 returns values in (-pi, pi], and negative ones are shifted into [0, 2*pi).
    if (az_rad < 0.0) {
      return az_rad + 2 * Math.PI;
    }

    return az_rad;
  }

  /**
   * Returns the length of the path between the two given points following a rhumbline,
   * in meters.
   *
   * @param aP1     the first point.
   * @param aP2     the second point.
   * @param aRadius the radius of the sphere, in meters
   *
   * @return the rhumbline distance between the two given geodetic coordinates, in meters.
   */
  public static double rhumblineDistance(ILcdPoint aP1, ILcdPoint aP2, double aRadius) {
    return rhumblineDistanceWithRadius(aP1.getX(), aP1.getY(), aP1.getCosY(), aP2.getX(), aP2.getY(), aRadius);
  }

  /**
   * Calculates and returns the rhumbline distance between the two given points (between P1 and P2) (using
   * the given sphere radius as the radius of the Earth)
   *
   * @param aLon1    longitude of the first point in degrees
   * @param aLat1    latitude of the first point in degrees
   * @param aCosLat1 cosine of the latitude of first point (for performance reasons)
   * @param aLon2    longitude of the second point in degrees
   * @param aLat2    latitude of the second point in degrees
   * @param aRadius  length of the radius of the Earth to use in the calculation
   */
  private static double rhumblineDistanceWithRadius(double aLon1, double aLat1, double aCosLat1,
                                                    double aLon2, double aLat2, double aRadius) {
    // Along a parallel the azimuth is 90° or 270°, and cos(az) below would be zero, so the arc
    // length is R*dLon*cos(lat). aCosLat1 stands for both latitudes, which agree within
    // ANGULAR_EPSILON. At 60° with a 90° longitude difference and R = 6378137, this is about
    // 5009377 m.
    if (Math.abs(aLat2 - aLat1) < ANGULAR_EPSILON) {
      // They are on the same parallel circle.
      // Take only the shortest of both (see abs) of the normalized longitude difference.
      double d_lon_rad = Math.abs(TLcdLonLatCoord.normalizeLon(aLon2 - aLon1)) * (Math.PI / 180.0);
      return aRadius * d_lon_rad * aCosLat1;
    }
    double az_rad = rhumblineAzimuthRad(aLon1, aLat1, aLon2, aLat2);
    // This is the meridional distance R*dLat divided by cos(az). Going 10° due north with R =
    // 6378137 gives about 1113195 m. Going south, both dLat and cos(az) are negative, so the
    // result stays positive.
    return Math.toRadians(aRadius * (aLat2 - aLat1)) / Math.cos(az_rad);
  }

  /**
   * Calculates the point on the rhumbline arc starting from the given point (in lon/lat) at the given
   * azimuth, at the given distance from that point.
   *
   * If the rhumbline runs east or west, then the algorithm simply proceeds along the parallel.
   *
   * @param aPoint                 The input point
   * @param aDistance              The distance from this point
   * @param aAzimuth               The azimuth of the rhumbline, in degrees, measured from north
   * @param aRadius                The radius of the sphere
   * @param aRhumblinePointSFCT    The arrival point after traversing this rhumbline arc
   */
  public static void rhumblinePointSFCT(ILcdPoint aPoint, double aDistance, double aAzimuth, double aRadius, ILcd2DEditablePoint aRhumblinePointSFCT) {
    final double THRESHOLD = 1e-4;
    // Azimuths within 1e-4° of 90, 270, -90 or -270 mean travel along the parallel; 270 and -90
    // are westward.
    if ((Math.abs(aAzimuth - 90.0) < THRESHOLD) || (Math.abs(aAzimuth - 270.0) < THRESHOLD) ||
        (Math.abs(aAzimuth + 90.0) < THRESHOLD) || (Math.abs(aAzimuth + 270.0) < THRESHOLD)) {
      // The rhumbline is along a parallel
      if ((Math.abs(aAzimuth - 270.0) < THRESHOLD) || (Math.abs(aAzimuth + 90.0) < THRESHOLD)) {
        aDistance = -aDistance;
      }
      double cos_phi = aPoint.getCosY();
      // The longitude change in radians is the distance divided by the parallel's radius,
      // R*cos(lat).
      double d_lon = aDistance / (cos_phi * aRadius);
      final double lon = TLcdLonLatCoord.normalizeLon(aPoint.getX() + d_lon * (180.0 / Math.PI));
      aRhumblinePointSFCT.move2D(lon, aPoint.getY());
    } else {
      // M is the meridian arc length from the equator after travelling, and lat = M/R in degrees.
      // Starting at lat 10° and going due north with R = 6378137, 1113195 m reaches lat 20°.
      final double M = aDistance * Math.cos(aAzimuth * (Math.PI / 180.0)) + Math.toRadians(aRadius * aPoint.getY());
      double lat = M * (180.0 / Math.PI) / aRadius;
      double shift_lon = 0.0;
      // In case we leaped over the poles:
      int shift_count = 0;
      // Latitudes past a pole are folded back into [-90, 90]. Each crossing moves to the opposite
      // meridian, so an odd number of crossings shifts the longitude by 180°. Lat 100 becomes 80
      // with a shift of -180, and a second crossing cancels the shift.
      while (lat > 90 || lat < -90) {
        if (lat > 90) {
          lat = 180 - lat;
          shift_count++;
          shift_lon = shift_count % 2 == 1 ? -180 : 0;
        } else if (lat < -90) {
          lat = -180 - lat;
          shift_count++;
          shift_lon = shift_count % 2 == 1 ? 180 : 0;
        }
      }

      double tan_az = Math.tan(aAzimuth * (Math.PI / 180.0));
      double y1 = mercatorY(aPoint.getY(), aRadius);
      double y2 = mercatorY(lat, aRadius);
      // The longitude advances by tan(az) times the Mercator y difference, converted to degrees.
      // The result is not normalized and can leave [-180, 180].
      double lon = shift_lon + aPoint.getX() + tan_az * (y2 - y1) / aRadius * (180.0 / Math.PI);
      // At a pole the Mercator y gives no usable longitude, so the start longitude is kept.
      if (Math.abs(aPoint.getY() + 90.0) < ANGULAR_EPSILON || Math.abs(aPoint.getY() - 90.0) < ANGULAR_EPSILON) {
        lon = aPoint.getX();
      }

      aRhumblinePointSFCT.move2D(lon, lat);
    }
  }

  /**
   * Returns a point on the rhumbline between two points at the given proportion {@code k} of
   * the distance between both points.
   *
   * <br> {@code k = 0} denotes the first point, {@code k = 1} denotes the second point.
   * <br> {@code k = .5} denotes the middle point and so on...
   *
   * @param aP1              the first point
   * @param aP2              the second point
   * @param aK               the proportion
   * @param aRhumblinePoint  upon return, the resulting rhumbline point
   */
  public static void rhumblinePointSFCT(ILcdPoint aP1, ILcdPoint aP2, double aK, ILcd2DEditablePoint aRhumblinePoint) {
    // Coinciding points, or two points at the same pole, have no defined azimuth, so the position
    // is interpolated linearly.
    if (isAxisAligned(aP1, aP2)) {
      // Degenerate cases (coinciding points or points on the same pole): interpolate linearly.
      double lon1 = aP1.getX();
      double lon2 = aP2.getX();
      double lat1 = aP1.getY();
      double lat2 = aP2.getY();
      double d_lon = lon2 - lon1;
      // This takes the short way: lon1 = 170 with lon2 = -170 gives lon1 = -190, and k = 0.5
      // yields -180. The result is not normalized.
      if (d_lon > 180.0) {
        lon1 += 360.0;
      } else if (d_lon < -180.0) {
        lon1 -= 360.0;
      }
      aRhumblinePoint.move2D(lon1 + aK * (lon2 - lon1), lat1 + aK * (lat2 - lat1));
    } else {
      final double azimuth = rhumblineAzimuth2D(aP1, aP2);
      // The radius only scales the distance, and the same radius is passed to the walk below, so
      // it cancels out of the resulting point.
      final double distance = rhumblineDistance(aP1, aP2, TLcdConstant.WGS_1984_A);
      // The input is in lon/lat; use a sphere with the WGS84 equatorial radius.
      rhumblinePointSFCT(aP1, aK * distance, azimuth, TLcdConstant.WGS_1984_A, aRhumblinePoint);
    }
  }

  /**
   * Calculates the y-coordinate for the Mercator projection
   *
   * @param aLatitude latitude to convert to the Mercator projection
   * @param aRadius radius of the sphere
   */
  private static double mercatorY(double aLatitude, double aRadius) {
    // Latitude is in degrees, so lat*pi/360 is half the latitude in radians. Lat 0 gives 0; at -90
    // the tangent is 0 and the log is negative infinity.
    double t = Math.tan(Math.PI / 4.0 + aLatitude * Math.PI / 360.0);
    return aRadius * Math.log(t);
  }

  // Helper functions

  /**
   * Check whether both points lie on the same pole, or coincide, up to some epsilon.
   */
  private static boolean isAxisAligned(ILcdPoint aP1, ILcdPoint aP2) {
    // && binds tighter than ||, so this means the same pole, or the same longitude and the same
    // latitude.
    return isPolarSegment(aP1, aP2) || hasSameLongitude(aP1, aP2) && hasSameLatitude(aP1, aP2);
  }

  /**
   * Check whether the two points are on the same pole.
   */
  private static boolean isPolarSegment(ILcdPoint aP1, ILcdPoint aP2) {
    return isAtPole(aP1) && isAtPole(aP2) &&
        Math.abs(aP1.getY() - aP2.getY()) < ANGULAR_EPSILON;
  }

  /**
   * Check whether a point is at the north or south pole.
   *
   * @param aP1 a point
   * @return {@code true} if it is at a pole
   */
  private static boolean isAtPole(ILcdPoint aP1) {
    // The cosine of the latitude is tested, not the latitude itself.
    return Math.abs(aP1.getCosY()) < ANGULAR_EPSILON;
  }

  /**
   * Check whether the two points are at the same longitude up to some epsilon.
   */
  private static boolean hasSameLongitude(ILcdPoint aP1, ILcdPoint aP2) {
    return Math.abs(TLcdLonLatCoord.normalizeLon(aP1.getX() - aP2.getX())) < ANGULAR_EPSILON;
  }

  /**
   * Check whether the two points are at the same latitude up to some epsilon.
   */
  private static boolean hasSameLatitude(ILcdPoint aP1, ILcdPoint aP2) {
    return Math.abs(aP1.getY() - aP2.getY()) < ANGULAR_EPSILON;
  }

  /**
   * Check whether the arc between the two points lies on a meridian, epsilon-wise.
   * This is true when their longitudes are equal, or when either of the points is located on one of the poles.
   */
  private static boolean isDegenerateMeridian(ILcdPoint aP1, ILcdPoint aP2) {
    // A polar end point makes the arc follow a meridian whatever the longitudes are.
    return nearlyEqual(TLcdCartesian.normalizeAngle(aP1.getX() - aP2.getX()), 0.0) ||
           nearlyEqual(aP1.getCosY(), 0.0) || nearlyEqual(aP2.getCosY(), 0.0);
  }

  /**
   * Check whether the longitudes of the two points differ by 180 degrees while neither point is on a pole,
   * so that the geodesic between them passes over a pole.
   */
  private static boolean crossesAntimeridian(ILcdPoint aP1, ILcdPoint aP2) {
    // Polar end points are excluded here because isDegenerateMeridian handles them.
    return (nearlyEqual(TLcdCartesian.normalizeAngle(aP1.getX() - aP2.getX()), 180.0) ||
            nearlyEqual(TLcdCartesian.normalizeAngle(aP1.getX() - aP2.getX()), -180.0)) &&
           !nearlyEqual(aP1.getCosY(), 0.0) && !nearlyEqual(aP2.getCosY(), 0.0);
  }

  /**
   * Check if the latitudes of both points are zero, up to epsilon. If this is the case, the segment is entirely on the equator.
   */
  private static boolean onEquator(ILcdPoint aP1, ILcdPoint aP2) {
    return nearlyEqual(aP1.getY(), 0.0) && nearlyEqual(aP2.getY(), 0.0);
  }

  /**
   * Check whether the two values are equal, up to some epsilon.
   */
  private static boolean nearlyEqual(double aX, double aY) {
    return Math.abs(aX - aY) < COMPARISON_EPSILON;
  }

  /**
   * Modifies the <tt>aLon1</tt>, such that it is within 180 degrees of <tt>aLon2</tt>, meaning that
   * |aLon2 - aLon1| <= 180.
   */
  private static double unwrapLongitude(double aLon1, double aLon2) {
    // This applies a single 360° shift: 170 against -170 returns -190.
    double dLon = aLon2 - aLon1;
    if (dLon > 180.0) {
      return aLon1 + 360.0;
    } else if (dLon < -180.0) {
      return aLon1 - 360.0;
    } else {
      return aLon1;
    }
  }

  /**
   * Return whether aLon is within the range [aLon1,aLon2] (taking into account epsilon and wrapping)
   */
  private static boolean isLonInRange(double aLon1, double aLon2, double aLon) {

    // Java's % keeps the sign of the dividend, so aLon lands in (-360, 360).
    aLon %= 360.0;

    // Shift aLon by multiples of 360 degrees so it lies just above the lower end of the unwrapped range.

    double newLon1 = unwrapLongitude(aLon1, aLon2);
    double dLon = aLon2 - newLon1;
    if (dLon > 0.0) {
      // These loops place aLon in [lower - eps, lower - eps + 360), so one comparison with the
      // upper end decides. For the range 170 to -170 (unwrapped to -190 to -170), aLon 175 ends at
      // -185, which is inside.
      while (aLon > newLon1 - ANGULAR_EPSILON) { // Shift down
        aLon -= 360.0;
      }
      while (aLon < newLon1 - ANGULAR_EPSILON) { // shift up
        aLon += 360.0;
      }

      return aLon <= aLon2 + ANGULAR_EPSILON;
    } else {
      // For a decreasing range, aLon2 is the lower end and the unwrapped aLon1 is the upper end.
      while (aLon > aLon2 - ANGULAR_EPSILON) { // Shift down
        aLon -= 360.0;
      }
      while (aLon < aLon2 - ANGULAR_EPSILON) { // Shift up
        aLon += 360.0;
      }

      return aLon <= newLon1 + ANGULAR_EPSILON;
    }
  }

  /**
   * Returns whether aLon lies between aLon1 and aLon2, in either order, with a small tolerance.
   * No wrapping is applied.
   */
  private static boolean isWithinLonRange(double aLon1, double aLon2, double aLon) {
    // This is used on raw radian brackets, which never wrap.
    final double d_lon = aLon2 - aLon1;
    if (d_lon > 0.0) {
      return aLon > aLon1 - COMPARISON_EPSILON && aLon < aLon2 + COMPARISON_EPSILON;
    } else {
      return aLon > aLon2 - COMPARISON_EPSILON && aLon < aLon1 + COMPARISON_EPSILON;
    }
  }

}
