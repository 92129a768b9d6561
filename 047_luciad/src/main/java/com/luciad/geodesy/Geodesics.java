package com.luciad.geodesy;

import com.luciad.util.TLcdLonLatCoord;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

import com.luciad.internal.circle.AreaCalculator;
import com.luciad.internal.circle.CircleGeometry;
import com.luciad.internal.circle.CircleMeasure;
import com.luciad.internal.circle.CoordinateMode;
import com.luciad.internal.circle.LongitudeRange;
import com.luciad.internal.circle.Minimizer;
import com.luciad.internal.circle.RootFinder;
import com.luciad.internal.geometry.ShapeConverter;
import com.luciad.internal.f.intersect.ArcShapeUtil;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.shape.GeoPointUtil;
import com.luciad.internal.util.GeodesicBuffer;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.Cache;
import com.luciad.util.KeyValuePair;

/**
 * Class containing functions related to geodesic computations.
 */
public class Geodesics {

  /**
   * The distance floor for the on-segment test and the accuracy floor for the tangent root search.
   */
  private static final double TOLERANCE_FINE = 1e-10;
  /**
   * The slack in degrees for the azimuth span tests in intersectGeodesicSegments.
   */
  private static final double TOLERANCE_COARSE = 1e-6;
  /**
   * The step passed to GeodesicShapeOperations when measuring polygon area.
   */
  private static final double SAMPLING_SCALE = 0.01;
  /**
   * The caps precision used by bufferContour.
   */
  private static final int BUFFER_CAPS_PRECISION = 8;

  /**
   * Computes the geodesic distance and the initial azimuth (in radians) from one point to another by iteratively
   * solving the inverse geodesic problem. Coinciding points give a distance and azimuth of 0.
   *
   * @param p1        the start point
   * @param p2        the end point
   * @param ellipsoid the ellipsoid used in the calculations
   * @param result    receives the distance at index 0 and the azimuth at index 1
   */
  public static void computeDistanceAndAzimuth(ILcdPoint p1, ILcdPoint p2, Ellipsoid ellipsoid, double[] result) {
    // Coinciding points would make sinSigma zero, and the division for sinAlpha below would fail.
    if (isDegenerateSegment(p1, p2)) {
      result[0] = 0.0;
      result[1] = 0.0;
      return;
    }
    double a = ellipsoid.getSemiMajorAxis();
    double b = ellipsoid.getSemiMinorAxis();
    double f = ellipsoid.getFlattening();
    // reduced latitudes
    double tanU1 = b * p1.getTanY() / a;
    double tanU2 = b * p2.getTanY() / a;
    double cosU1 = 1.0 / Math.sqrt(1.0 + tanU1 * tanU1);
    double cosU2 = 1.0 / Math.sqrt(1.0 + tanU2 * tanU2);
    double sinU1 = tanU1 * cosU1;
    double sinU2 = tanU2 * cosU2;
    double fOver16 = f / 16.0;
    // The longitude difference is converted from degrees to radians and is also the first value of
    // lambda.
    double lonDiff = (p2.getX() - p1.getX()) * 0.017453292519943295;
    double lambda = lonDiff;
    double sinLambda = Math.sin(lambda);
    double cosLambda = Math.cos(lambda);
    int iteration = 0;
    double sinSigma;
    double cosSigma;
    double sigma;
    double cosSqAlpha;
    double cos2SigmaM;
    double previousLambda;
    do {
      double t1 = cosU2 * sinLambda;
      double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
      sinSigma = Math.sqrt(t1 * t1 + t2 * t2);
      cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
      sigma = Math.atan2(sinSigma, cosSigma);
      double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
      cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
      // When cos²α is almost zero the line runs along the equator, and the division for cos2SigmaM
      // would blow up, so 0 is used instead.
      if (cosSqAlpha < 1e-14) {
        // equatorial line
        cos2SigmaM = 0.0;
      } else {
        cos2SigmaM = cosSigma - 2.0 * sinU1 * sinU2 / cosSqAlpha;
      }
      double c = fOver16 * cosSqAlpha * (4.0 + f * (4.0 - 3.0 * cosSqAlpha));
      previousLambda = lambda;
      lambda = lonDiff + (1.0 - c) * f * sinAlpha * (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1.0 + 2.0 * cos2SigmaM * cos2SigmaM)));
      sinLambda = Math.sin(lambda);
      cosLambda = Math.cos(lambda);
    } while (++iteration < 3 && Math.abs(lambda - previousLambda) > 1e-08);
    // u² is cos²α times the ellipsoid's second eccentricity squared, and it feeds both series
    // coefficients.
    double uSq = cosSqAlpha * ellipsoid.getSecondEccentricitySquared();
    double coefA = 1.0 + uSq / 16384.0 * (4096.0 + uSq * (-768.0 + uSq * (320.0 - 175.0 * uSq)));
    double coefB = uSq / 1024.0 * (256.0 + uSq * (-128.0 + uSq * (74.0 - 47.0 * uSq)));
    double distance = b * coefA * (sigma - coefB * sinSigma * (cos2SigmaM + coefB / 4.0 * (cosSigma * (-1.0 + 2.0 * cos2SigmaM * cos2SigmaM)
                                                                                           - coefB / 6.0 * (cos2SigmaM * (-3.0 + 4.0 * sinSigma * sinSigma) * (-3.0 + 4.0 * cos2SigmaM * cos2SigmaM)))));
    // This is the initial azimuth at p1 in radians, taken from the final lambda.
    double azimuth = Math.atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
    result[0] = distance;
    result[1] = azimuth;
  }

  //Intersections

  /**
   * Intersect two geodesic segments.
   * Returns the number of intersection points.
   * The number of intersection points will be 0, 1 or 2.
   * If the line string has infinite intersection points, -1
   * will be returned and the segments will be returned in the
   * point1 and point2 objects.
   *
   * @param p1        First point of first segment.
   * @param p2        Second point of first segment.
   * @param p3        First point of second segment.
   * @param p4        Second point of second segment.
   * @param geodesic  The ellipsoid used in the calculations.
   * @param tolerance The tolerance on the distance.
   * @param point1    Point to receive the intersection.
   * @param point2    Point to receive the second intersection.
   *
   * @return Number of intersections or -1 for an infinite number of intersections
   */
  public static int intersectGeodesicSegments(ILcdPoint p1, ILcdPoint p2, ILcdPoint p3, ILcdPoint p4, Ellipsoid geodesic,
                                              double tolerance, ILcd2DEditablePoint point1, ILcd2DEditablePoint point2) {

    // If either segment is degenerate (i.e., a single location), it only
    // intersects the other segment when it lies on it. In that case, return
    // that location. Otherwise, there is no intersection.
    if (isDegenerateSegment(p1, p2)) {
      if (isOnGeodesicSegment(geodesic, p3, p4, p1)) {
        point1.move2D(p1);
        return 1;
      }
      return 0;
    }
    if (isDegenerateSegment(p3, p4)) {
      if (isOnGeodesicSegment(geodesic, p1, p2, p3)) {
        point1.move2D(p3);
        return 1;
      }
      return 0;
    }

    // If there is an endpoint in common between both spans, return that
    // location as the intersection.
    if (isDegenerateSegment(p1, p3)) {
      // Endpoints judged equal differ in longitude by less than 1e-10, or lie at a pole where
      // longitude is arbitrary, so averaging the longitudes gives the shared point in both cases.
      point1.move2D((p1.getX() + p3.getX()) * 0.5, p1.getY());
      // The helper decides whether the segments also overlap beyond the shared point. It writes
      // point2 only when it returns -1.
      return resolveCollinearGeodesics(p1, p2, p4, geodesic, point2);
    }
    if (isDegenerateSegment(p1, p4)) {
      point1.move2D((p1.getX() + p4.getX()) * 0.5, p1.getY());
      return resolveCollinearGeodesics(p1, p2, p3, geodesic, point2);
    }
    if (isDegenerateSegment(p2, p3)) {
      point1.move2D((p2.getX() + p3.getX()) * 0.5, p2.getY());
      return resolveCollinearGeodesics(p2, p1, p4, geodesic, point2);
    }
    if (isDegenerateSegment(p2, p4)) {
      point1.move2D((p2.getX() + p4.getX()) * 0.5, p2.getY());
      return resolveCollinearGeodesics(p2, p1, p3, geodesic, point2);
    }

    // Each segment must lie within the azimuth span of the other one
    double dAB12 = Math.toDegrees(geodesic.azimuth(p1, p2));
    double dAB1 = Math.toDegrees(geodesic.azimuth(p1, p3));
    double dAB2 = Math.toDegrees(geodesic.azimuth(p1, p4));
    // azimuthDelta is the signed span from the azimuth towards p3 to the azimuth towards p4, kept
    // within ±180 so the shorter way round is tested. TOLERANCE_COARSE is a slack in degrees here.
    double azimuthDelta = normalizeLongitudeDelta(dAB2 - dAB1);
    if (!ArcShapeUtil.isAngleWithinSpan(dAB1, azimuthDelta, dAB12, TOLERANCE_COARSE, 0)) {
      return 0;
    }

    double dAB23 = Math.toDegrees(geodesic.azimuth(p2, p3));
    double dAB24 = Math.toDegrees(geodesic.azimuth(p2, p4));
    double dAB21 = Math.toDegrees(geodesic.azimuth(p2, p1));
    azimuthDelta = normalizeLongitudeDelta(dAB24 - dAB23);
    if (!ArcShapeUtil.isAngleWithinSpan(dAB23, azimuthDelta, dAB21, TOLERANCE_COARSE, 0)) {
      return 0;
    }

    //Handle special cases
    if (isOnGeodesicSegment(geodesic, p3, p4, p1)) {
      point1.move2D(p1);
      if (isOnGeodesicSegment(geodesic, p3, p4, p2)) {
        point2.move2D(p2);
        return -1;
      }
      if (isOnGeodesicSegment(geodesic, p1, p2, p3)) {
        point2.move2D(p3);
        return -1;
      }
      if (isOnGeodesicSegment(geodesic, p1, p2, p4)) {
        point2.move2D(p4);
        return -1;
      }
      return 1;
    }
    if (isOnGeodesicSegment(geodesic, p3, p4, p2)) {
      point1.move2D(p2);
      if (isOnGeodesicSegment(geodesic, p1, p2, p3)) {
        point2.move2D(p3);
        return -1;
      }
      if (isOnGeodesicSegment(geodesic, p1, p2, p4)) {
        point2.move2D(p4);
        return -1;
      }
      return 1;
    }
    if (isOnGeodesicSegment(geodesic, p1, p2, p3)) {
      point1.move2D(p3);
      if (isOnGeodesicSegment(geodesic, p1, p2, p4)) {
        point2.move2D(p4);
        return -1;
      }
      return 1;
    }
    if (isOnGeodesicSegment(geodesic, p1, p2, p4)) {
      point1.move2D(p4);
      return 1;
    }

    // Binary search along the shorter segment for the crossing with the other segment

    double d0 = 0.0;
    // from and to alias point1 and point2, so the bracket ends are written into the caller's
    // points. point1 is overwritten at the end with the final estimate, and point2 keeps the last
    // bracket end even though 1 is returned.
    ILcd2DEditablePoint from = point1;
    ILcd2DEditablePoint to = point2;
    GeodesicPoint p0 = new GeodesicPoint();			//tmp
    double t1 = geodesic.distance(p1, p2);
    double t2 = geodesic.distance(p3, p4);
    //determine the d
    double d;
    if (tolerance <= 0) {
      //automatically
      d = geodesic.getSemiMajorAxis() / 6.3711E6;
      if (d <= 1.1 && d >= 0.9) {
        d = 1.0;
      }
    } else {
      //round to 0.0001
      if (tolerance < 0.0001) {
        tolerance = 0.0001;
      }
      d = tolerance;
    }

    //# of iteration
    int nd = (int) Math.ceil(Math.log(t2 / d) / Math.log(2.0));
    // Bisection runs along the shorter segment, but nd was derived from t2 in both branches. If t2
    // is below d, nd is zero or negative, the loop is skipped and the result is the middle of the
    // whole segment.
    if (t1 < t2) {
      d = t1;

      from.move2D(p1);
      to.move2D(p2);
      double dAB13 = Math.toDegrees(geodesic.azimuth(p3, p1));
      double dAB34 = Math.toDegrees(geodesic.azimuth(p3, p4));

      //iteration
      for (int i = 0; i < nd; i++) {
        d /= 2;
        geodesic.destination(p1, d0 + d, dAB12, p0);

        double dAB31 = Math.toDegrees(geodesic.azimuth(p3, p0));
        azimuthDelta = normalizeLongitudeDelta(dAB31 - dAB13);
        // Seen from p3, the crossing lies between p1 and p0 when the azimuth towards p4 falls
        // between the azimuths towards p1 and p0. In that case the far bracket end moves to p0.
        // Otherwise the near end moves and the offset d0 grows by d.
        if (ArcShapeUtil.isAngleWithinSpan(dAB13, azimuthDelta, dAB34, 0, 0)) {
          to.move2D(p0);
        } else {
          from.move2D(p0);
          d0 += d;
        }
      }

      // The estimate is the middle of the last bracket, at distance d0 + d/2 from p1 along the
      // initial azimuth.
      geodesic.destination(p1, d0 + d / 2, dAB12, point1);

    } else {
      d = t2;

      from.move2D(p3);
      to.move2D(p4);
      double dAB34 = Math.toDegrees(geodesic.azimuth(p3, p4));

      //iteration
      for (int i = 0; i < nd; i++) {
        d /= 2;
        geodesic.destination(p3, d0 + d, dAB34, p0);

        double dAB31 = Math.toDegrees(geodesic.azimuth(p1, p0));
        azimuthDelta = normalizeLongitudeDelta(dAB31 - dAB1);
        // This mirrors the test above with the segments swapped: seen from p1, the azimuth towards
        // p2 must lie between the azimuths towards p3 and p0.
        if (ArcShapeUtil.isAngleWithinSpan(dAB1, azimuthDelta, dAB12, 0, 0)) {
          to.move2D(p0);
        } else {
          from.move2D(p0);
          d0 += d;
        }
      }

      geodesic.destination(p3, d0 + d / 2, dAB34, point1);
    }

    return 1;
  }

  /**
   * Only a single shift of 360 is applied, so input must lie within (-540, 540), as differences of
   * two azimuths in degrees do. For example, 350 gives -10 and -200 gives 160. Results can be
   * exactly ±180.
   */
  private static double normalizeLongitudeDelta(double pDelta) {
    if (pDelta < -180) {
      pDelta += 360;
    } else if (pDelta > 180) {
      pDelta -= 360;
    }
    return pDelta;
  }

  /**
   * Interpolates the longitude between two points, taking the date line into account.
   *
   * @param p1  The first point
   * @param p2  The second point
   * @param dx  The parameter of the interpolation.
   * @return The interpolated longitude.
   */
  static double interpolateLongitude(ILcdPoint p1, ILcdPoint p2, double dx) {
    //Interpolate x
    double x1 = TLcdLonLatCoord.normalizeLon(p1.getX());
    double x2 = TLcdLonLatCoord.normalizeLon(p2.getX());

    // X2 - X1 > 180 -> x1 is near -180 and x2 is near 180
    // X2 - X1 < -180 -> x1 is near 180 and x2 is near -180

    double dx2 = x2 - x1;

    // For example, x1 = 170, x2 = -170 and dx = 0.5 give a difference of -340. x2 moves to 190,
    // and the midpoint 180 is normalized.
    if (dx2 > 180.0) {
      x1 += 360.0;
    } else if (dx2 < -180.0) {
      x2 += 360.0;
    }
    return TLcdLonLatCoord.normalizeLon(x1 + (x2 - x1) * dx);
  }

  /**
   * Tests if 2 geodesic segments intersect (exactly once).
   * This method will find the point of intersection, if any.
   *
   * @param geodesic             The ellipsoid to be used in the calculations
   * @param p1, p2, p3, p4       The geodetic segments to intersect
   * @param p                    Receives the intersection point.
   * @throws IllegalArgumentException if the point of intersection cannot be found.
   * @deprecated replaced by {@link #computeSingleGeodesicIntersection(Point2, Point2, Point2, Point2, Ellipsoid, MutablePoint2D2)}
   **/
  @Deprecated
  public static void computeSingleIntersectionLegacy(ILcdPoint p1, ILcdPoint p2,
                                                     ILcdPoint p3, ILcdPoint p4,
                                                     Ellipsoid geodesic,
                                                     ILcd2DEditablePoint p) throws IllegalArgumentException {
    computeSingleGeodesicIntersection(p1, p2, p3, p4, geodesic, p);
  }

  /**
   * Tests if 2 geodesic segments intersect (exactly once).
   * This method will find the point of intersection, if any.
   *
   * @param geodesic             The ellipsoid to be used in the calculations
   * @param p1, p2, p3, p4       The geodetic segments to intersect
   * @param p                    Receives the intersection point.
   * @throws IllegalArgumentException if the point of intersection cannot be found.
   **/
  public static void computeSingleGeodesicIntersection(ILcdPoint p1, ILcdPoint p2, ILcdPoint p3, ILcdPoint p4,
                                                       Ellipsoid geodesic, ILcd2DEditablePoint p) throws IllegalArgumentException {
    // This is the only mode used here: one intersection is forced, without restricting it to the
    // segments. Any other count, either 2 candidates or -1 for an overlap, throws.
    int result = computeGeodesicIntersections(p1, p2, p3, p4, geodesic, false, true, p, null, null);
    if (result != 1) {
      throw new IllegalArgumentException("Number of intersection points should be 1 instead of " + result);
    }
  }

  /**
   * Intersects the plane sections through the ellipsoid centre that contain each segment. With
   * intersectSegments, it returns 1 only for a point on both segments, and 0 otherwise. With
   * computeAtLeastOneIntersection, it returns 1 with a candidate on either segment or the one
   * nearest an end point; on a near tie it falls through to 2. With neither flag, it returns 2
   * with both candidates, or -1 for a shared geodesic. resultPoint1, resultPoint2 and alpha may
   * each be null.
   */
  private static int computeGeodesicIntersections(ILcdPoint p1, ILcdPoint p2, ILcdPoint p3, ILcdPoint p4, Ellipsoid geodesic,
                                                  boolean intersectSegments, boolean computeAtLeastOneIntersection,
                                                  ILcd2DEditablePoint resultPoint1, ILcd2DEditablePoint resultPoint2,
                                                  double[] alpha) {

    // convert all input points to cartesian points
    double p1x = p1.getX();
    double p1y = p1.getY();
    double p2x = p2.getX();
    double p2y = p2.getY();
    double p3x = p3.getX();
    double p3y = p3.getY();
    double p4x = p4.getX();
    double p4y = p4.getY();

    ILcd3DEditablePoint tmpP3D = new Point3D();
    geodesic.toCartesian(p1, tmpP3D);
    double p1X = tmpP3D.getX();
    double p1Y = tmpP3D.getY();
    double p1Z = tmpP3D.getZ();

    geodesic.toCartesian(p2, tmpP3D);
    double p2X = tmpP3D.getX();
    double p2Y = tmpP3D.getY();
    double p2Z = tmpP3D.getZ();

    geodesic.toCartesian(p3, tmpP3D);
    double p3X = tmpP3D.getX();
    double p3Y = tmpP3D.getY();
    double p3Z = tmpP3D.getZ();

    geodesic.toCartesian(p4, tmpP3D);
    double p4X = tmpP3D.getX();
    double p4Y = tmpP3D.getY();
    double p4Z = tmpP3D.getZ();

    // normals of the planes through the segments
    double n1X = p1Y * p2Z - p2Y * p1Z;
    double n1Y = -(p1X * p2Z - p2X * p1Z);
    double n1Z = -(p1Y * p2X - p1X * p2Y);
    double n2X = p3Y * p4Z - p4Y * p3Z;
    double n2Y = -(p3X * p4Z - p4X * p3Z);
    double n2Z = -(p3Y * p4X - p3X * p4Y);

    double n1Norm = 1 / Math.sqrt(n1X * n1X + n1Y * n1Y + n1Z * n1Z);
    double n2Norm = 1 / Math.sqrt(n2X * n2X + n2Y * n2Y + n2Z * n2Z);

    n1X *= n1Norm;
    n1Y *= n1Norm;
    n1Z *= n1Norm;
    n2X *= n2Norm;
    n2Y *= n2Norm;
    n2Z *= n2Norm;
    // The same plane can yield normals of opposite sign depending on segment direction. Flipping
    // n2 lets the equality test below compare the normals component by component.
    if (n1X * n2X < 0 || n1Y * n2Y < 0 || n1Z * n2Z < 0) {
      // the normals point in different directions, so we invert n2
      n2X = -n2X;
      n2Y = -n2Y;
      n2Z = -n2Z;
    }

    double l12 = geodesic.distance(p1, p2);
    double l34 = geodesic.distance(p3, p4);

    // The segments share a geodesic when all four points lie on the equator, when all four
    // longitudes agree within 1e-10 (one meridian), or when the aligned unit normals match within
    // 1e-8.
    if (areAllOnEquator(p1y, p2y, p3y, p4y) || arePointsCoincident(p1x, p2x, p3x, p4x) || (Math.abs(n2X - n1X) < 1.0e-08
                                                                                           && Math.abs(n2Y - n1Y) < 1.0e-08
                                                                                           && Math.abs(n2Z - n1Z) < 1.0e-08)) {
      // Both segments lie on the same geodesic: check which end points lie on the other segment
      if (!intersectSegments && !computeAtLeastOneIntersection) {
        // Without either flag only the count is wanted, and a shared geodesic counts as infinitely
        // many points.
        return -1;
      }

      double dAB12 = geodesic.azimuth(p1, p2);
      double dAB13 = geodesic.azimuth(p1, p3);
      double dDist13 = geodesic.distance(p1, p3);
      // bIn3 holds when p3 leaves p1 in the direction of p2 (azimuths within 1e-8 rad) and lies no
      // farther from p1 than p2 does.
      boolean bIn3 = Math.abs(dAB13 - dAB12) < 1.0e-08 && dDist13 < l12 + 1.0e-13;
      double dAB14 = geodesic.azimuth(p1, p4);
      double dDist14 = geodesic.distance(p1, p4);
      boolean bIn4 = Math.abs(dAB14 - dAB12) < 1.0e-08 && dDist14 < l12 + 1.0e-13;

      if (bIn3 && bIn4) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p3x, p3y);
        }
        if (resultPoint2 != null) {
          resultPoint2.move2D(p4x, p4y);
        }
        // When both overlap ends coincide, or are the same pole, the overlap is a single point and
        // is reported as 1 instead of -1.
        if (isSameLongitudeOrPole(p3x, p3y, p4x, p4y)) {
          return 1;
        } else {
          return -1;
        }
      }

      double dAB34 = geodesic.azimuth(p3, p4);
      boolean bIn1 = Math.abs(geodesic.azimuth(p3, p1) - dAB34) < 1.0e-08 && dDist13 < l34 + 1.0e-13;
      if (bIn3 && bIn1) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p1x, p1y);
        }
        if (resultPoint2 != null) {
          resultPoint2.move2D(p3x, p3y);
        }
        if (isSameLongitudeOrPole(p1x, p1y, p3x, p3y)) {
          return 1;
        } else {
          return -1;
        }
      }

      if (bIn4 && bIn1) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p1x, p1y);
        }
        if (resultPoint2 != null) {
          resultPoint2.move2D(p4x, p4y);
        }
        if (isSameLongitudeOrPole(p1x, p1y, p4x, p4y)) {
          return 1;
        } else {
          return -1;
        }
      }

      double dAB32 = geodesic.azimuth(p3, p2);
      double dDist23 = geodesic.distance(p3, p2);
      boolean bIn2 = Math.abs(dAB32 - dAB34) < 1.0e-08 && dDist23 < l34 + 1.0e-13;
      if (bIn2 && bIn1) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p1x, p1y);
        }
        if (resultPoint2 != null) {
          resultPoint2.move2D(p2x, p2y);
        }
        if (isSameLongitudeOrPole(p1x, p1y, p2x, p2y)) {
          return 1;
        } else {
          return -1;
        }
      }

      if (bIn2 && bIn3) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p2x, p2y);
        }
        if (resultPoint2 != null) {
          resultPoint2.move2D(p3x, p3y);
        }
        if (isSameLongitudeOrPole(p2x, p2y, p3x, p3y)) {
          return 1;
        } else {
          return -1;
        }
      }

      if (bIn2 && bIn4) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p2x, p2y);
        }
        if (resultPoint2 != null) {
          resultPoint2.move2D(p4x, p4y);
        }
        if (isSameLongitudeOrPole(p2x, p2y, p4x, p4y)) {
          return 1;
        } else {
          return -1;
        }
      }

      // Only one end point lies on the other segment, so the segments touch there. If none does,
      // the result is 0.
      if (bIn1) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p1x, p1y);
        }
        return 1;
      } else if (bIn2) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p2x, p2y);
        }
        return 1;
      } else if (bIn3) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p3x, p3y);
        }
        return 1;
      } else if (bIn4) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p4x, p4y);
        }
        return 1;
      } else {
        return 0;
      }
    }

    // The cross product of the two plane normals runs along the line where both planes meet. That
    // line pierces the surface in two opposite points, and each one is a candidate intersection.
    double vX = n1Z * n2Y - n1Y * n2Z;
    double vY = n1X * n2Z - n2X * n1Z;
    double vZ = n1X * n2Y - n2X * n1Y;

    double vNorm = 1 / Math.sqrt(vX * vX + vY * vY + vZ * vZ);

    //The intersection and its opposite.
    double a = geodesic.getSemiMajorAxis();
    double b = geodesic.getSemiMinorAxis();

    vX *= vNorm;
    vY *= vNorm;
    vZ *= vNorm;

    // For a unit direction (x, y, z), the point t·(x, y, z) lies on x²/a² + y²/a² + z²/b² = 1 when
    // t = a·b / sqrt(b²(x² + y²) + a²z²). dR is that t, so the scaled vector ends on the ellipsoid
    // surface.
    double dR = (a * b) / Math.sqrt(b * b * (vX * vX + vY * vY) + a * a * vZ * vZ); // scale onto the ellipsoid surface
    vX *= dR;
    vY *= dR;
    vZ *= -dR;
    //+/- as the intersection can be positive or negative on both sides of the circle


    tmpP3D.move3D(vX, vY, vZ);
    ILcd3DEditablePoint intersection1 = new GeodesicPoint3D();
    geodesic.toGeodetic(tmpP3D, intersection1);
    double pX = intersection1.getX();
    double pY = intersection1.getY();

    double l1I = geodesic.distance(p1, intersection1);
    double l2I = geodesic.distance(p2, intersection1);
    double l3I = geodesic.distance(p3, intersection1);
    double l4I = geodesic.distance(p4, intersection1);

    // A point counts as on a segment when the path through it is no longer than the segment,
    // within 1e-8. With l12 = 1000, l1I = 400 and l2I = 600 pass, while l1I = 400 and l2I = 700
    // fail.
    boolean bOnLine12 = (l1I + l2I < l12 + 1.0e-08);
    boolean bOnLine34 = (l3I + l4I < l34 + 1.0e-08);

    if (intersectSegments && bOnLine12 && bOnLine34) {
      //O.k, found it

      // check degenerate points
      if (isSameLongitudeOrPole(p1x, p1y, pX, pY)) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p1);
        }
        l1I = 0.0;
      } else if (isSameLongitudeOrPole(p2x, p2y, pX, pY)) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p2);
        }
        l1I = l12;
      } else if (isSameLongitudeOrPole(p3x, p3y, pX, pY)) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p3);
        }
      } else if (isSameLongitudeOrPole(p4x, p4y, pX, pY)) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p4);
        }
      } else {
        if (resultPoint1 != null) {
          resultPoint1.move2D(intersection1);
        }
      }
      if (alpha != null) {
        // alpha[0] is the fraction along the first segment. For example, 250 from p1 on a segment
        // of 1000 gives 0.25.
        alpha[0] = l1I / l12;
      }
      return 1;
    }


    // The opposite candidate is tested the same way.
    tmpP3D.move3D(-vX, -vY, -vZ);
    ILcd3DEditablePoint intersection2 = new GeodesicPoint3D();
    geodesic.toGeodetic(tmpP3D, intersection2);
    pX = intersection2.getX();
    pY = intersection2.getY();

    double l1Opp = geodesic.distance(p1, intersection2);
    double l2Opp = geodesic.distance(p2, intersection2);
    double l3Opp = geodesic.distance(p3, intersection2);
    double l4Opp = geodesic.distance(p4, intersection2);

    boolean bOppOnLine12 = (l1Opp + l2Opp < l12 + 1.0e-08);
    boolean bOppOnLine34 = (l3Opp + l4Opp < l34 + 1.0e-08);

    if (intersectSegments && bOppOnLine12 && bOppOnLine34) {
      //O.k, found it

      // check degenerate points
      if (isSameLongitudeOrPole(p1x, p1y, pX, pY)) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p1);
        }
        l1Opp = 0.0;
      } else if (isSameLongitudeOrPole(p2x, p2y, pX, pY)) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p2);
        }
        l1Opp = l12;
      } else if (isSameLongitudeOrPole(p3x, p3y, pX, pY)) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p3);
        }
      } else if (isSameLongitudeOrPole(p4x, p4y, pX, pY)) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(p4);
        }
      } else {
        if (resultPoint1 != null) {
          resultPoint1.move2D(intersection2);
        }
      }
      if (alpha != null) {
        alpha[0] = l1Opp / l12;
      }
      return 1;
    }

    if (intersectSegments) {
      return 0;
    }

    if (computeAtLeastOneIntersection) {
      if (bOnLine12 || bOnLine34) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(intersection1);
        }
        return 1;
      }
      if (bOppOnLine12 || bOppOnLine34) {
        if (resultPoint1 != null) {
          resultPoint1.move2D(intersection2);
        }
        return 1;
      }

      //Check which one is the closest
      double dMinDist, dMinDistOpp;
      // The candidate nearest to any of the four end points is kept. When the two minima are
      // within 1e-8 of each other, no choice is made and both candidates are returned as 2.
      dMinDist = Math.min(l1I, l3I);
      dMinDistOpp = Math.min(l1Opp, l3Opp);

      dMinDist = Math.min(dMinDist, geodesic.distance(p2, intersection1));
      dMinDist = Math.min(dMinDist, geodesic.distance(p4, intersection1));
      dMinDistOpp = Math.min(dMinDistOpp, geodesic.distance(p2, intersection2));
      dMinDistOpp = Math.min(dMinDistOpp, geodesic.distance(p4, intersection2));

      if (Math.abs(dMinDistOpp - dMinDist) > 1.0e-08) {
        if (dMinDist < dMinDistOpp) {
          if (resultPoint1 != null) {
            resultPoint1.move2D(intersection1);
          }
        } else {
          if (resultPoint1 != null) {
            resultPoint1.move2D(intersection2);
          }
        }
        return 1;
      }
    }

    if (resultPoint1 != null) {
      resultPoint1.move2D(intersection1);
    }
    if (resultPoint2 != null) {
      resultPoint2.move2D(intersection2);
    }
    return 2;
  }

  private static boolean areAllOnEquator(double p1y, double p2y, double p3y, double p4y) {
    double tolerance = 1.0e-10;
    return Math.abs(p1y) < tolerance && Math.abs(p2y) < tolerance && Math.abs(p3y) < tolerance && Math.abs(p4y) < tolerance;
  }

  private static boolean arePointsCoincident(double p1x, double p2x, double p3x, double p4x) {
    double tolerance = 1.0e-10;
    double d12 = Math.abs(p1x - p2x);
    double d34 = Math.abs(p3x - p4x);
    double d37 = Math.abs(p2x - p3x);
    double d47 = Math.abs(p1x - p4x);
    return d12 < tolerance && d34 < tolerance && d37 < tolerance && d47 < tolerance;
  }

  private static int resolveCollinearGeodesics(ILcdPoint start, ILcdPoint p0, ILcdPoint p1, Ellipsoid geodesic, ILcd2DEditablePoint resultPoint) {
    double az1 = Math.toDegrees(geodesic.azimuth(start, p0));
    double az2 = Math.toDegrees(geodesic.azimuth(start, p1));
    // Both far ends leave the shared point at the same azimuth (within 1e-6 degrees). The segments
    // then overlap from start to the nearer far end, which goes to resultPoint.
    if (isSameAzimuth(az1, az2)) {
      // From a pole every other point has the same azimuth, so the azimuths alone do not separate
      // meridians and the far ends must also share a longitude.
      if (isAtPole(start)) {
        if (hasSameLongitude(p0, p1)) {
          // Both segments leave the pole along the same meridian and overlap
          if (geodesic.distance(start, p0) < geodesic.distance(start, p1)) {
            resultPoint.move2D(p0);
          } else {
            resultPoint.move2D(p1);
          }
        } else {
          // Only the common pole is shared
          return 1;
        }
      } else {
        if (geodesic.distance(start, p0) < geodesic.distance(start, p1)) {
          resultPoint.move2D(p0);
        } else {
          resultPoint.move2D(p1);
        }
      }
      // There is more than 1 intersection, so return -1
      return -1;
    } else {
      // resultPoint is left untouched when 1 is returned, because the caller has already written
      // the shared point.
      return 1;
    }
  }

  /**
   * Checks whether the two geodesic are at exactly the same position which may be the pole.
   *
   * @param p1x x Geodetic of point 1
   * @param p1y y Geodetic of point 1
   * @param p2x x Geodetic of point 2
   * @param p2y y Geodetic of point 2
   * @return {@code true} if the two objects are at exactly the same position which may be the pole
   */
  private static boolean isSameLongitudeOrPole(double p1x, double p1y, double p2x, double p2y) {
    // Points match when both are the same pole, whatever their longitudes. Otherwise they match
    // when their longitudes agree after normalizing the difference and their latitudes agree
    // within 1e-10.
    return isSamePole(p1y, p2y) || (isSameLongitude(p1x, p2x) && isEqualValue(p1y, p2y));
  }

  /**
   * Checks whether the two latitudes are at the same pole - this means that
   * the latitudes both have value {@code -90} or both have value {@code +90}.
   *
   * @param p1y y Geodetic of point 1
   * @param p2y y Geodetic of point 2
   * @return {@code true} if the two latitudes are at the same pole
   */
  static boolean isSamePole(double p1y, double p2y) {
    return isPoleLatitude(p1y) && isPoleLatitude(p2y) && isEqualValue(p1y, p2y);
  }

  static boolean isSamePoint(double x1, double y1, double x2, double y2) {
    // No longitude wrapping is applied here, so -180 and 180 compare as different.
    return abs(x2 - x1) < 1e-10 && abs(y2 - y1) < 1e-10;
  }

  /**
   * Checks whether the latitude is at {@code -90} or {@code +90} - this means that it is at the north or the south pole.
   *
   * @param y latitude to check
   * @return {@code true} if the latitude is at {@code -90} or {@code +90}, {@code false} otherwise
   */
  static boolean isPoleLatitude(double y) {
    // For example, a latitude 1e-11 away from 90 passes, while 89.9999999 does not.
    return abs(abs(y) - 90) < 1e-10;
  }

  /**
   * Checks whether the two values are equal (with the tolerance of 1e-10).
   *
   * @param a value 1
   * @param b value 2
   * @return {@code true} if the two object are equal with the tolerance, {@code false} otherwise
   */
  private static boolean isEqualValue(double a, double b) {
    return abs(a - b) < 1e-10;
  }

  static boolean isSameLongitude(double x1, double x2) {
    return abs(TLcdLonLatCoord.normalizeLon(x1 - x2)) < 1e-10;
  }

  //---------------------------------------------------------------------------------------------------------
  //  Segment intersection - helper methods
  //---------------------------------------------------------------------------------------------------------

  /**
   * Checks if the geodesic segment between the two given points is degenerate, i.e. no line can be drawn between the
   * two points.
   *
   * @param p1 first point
   * @param p2 second point
   * @return {@code true} if no line can be drawing between the two given points.
   */
  static boolean isDegenerateSegment(ILcdPoint p1, ILcdPoint p2) {
    // No line can be drawn between these two points
    return isSameLatitudePole(p1, p2) || (hasSameLongitude(p1, p2) && hasSameLatitude(p1, p2));
  }

  /**
   * For example, (10, 90) and (-75, 90) are the same pole, while (10, 90) and (10, -90) are not.
   */
  static boolean isSameLatitudePole(ILcdPoint p1, ILcdPoint p2) {
    return isAtPole(p1) && isAtPole(p2) && abs(p1.getY() - p2.getY()) < 1e-10;
  }

  private static boolean isAtPole(ILcdPoint p) {
    return isPoleLatitude(p.getY());
  }

  private static boolean hasSameLongitude(ILcdPoint p1, ILcdPoint p2) {
    return abs(TLcdLonLatCoord.normalizeLon(p1.getX() - p2.getX())) < 1e-10;
  }

  private static boolean hasSameLatitude(ILcdPoint p1, ILcdPoint p2) {
    return abs(p1.getY() - p2.getY()) < 1e-10;
  }

  private static boolean isSameAzimuth(double az1, double az2) {
    // Both azimuths are in degrees, and the wrapped difference must be under 1e-6.
    return abs(com.luciad.contour.isoline.AngleUtil.normalizeLongitudeDelta(az1 - az2)) < 1e-6;
  }

  //---------------------------------------------------------------------------------------------------------
  //  Segment intersection
  //---------------------------------------------------------------------------------------------------------

  /**
   * Returns the measure along a geodesic segment relative to another geodesic base point.
   *
   * @param geodeticBase the base point against which the result must be computed
   * @param segment      the segment on which the result point and distance must be computed
   * @param ellipsoid    the ellipsoid to be used in the calculations
   * @param result       the point on the segment that is the nearest point to the base point. Can be {@code null}
   * @return the measure along the segment relative to the geodetic base point
   */
  public static double computeGeodesicMeasure(ILcdPoint geodeticBase, ILcdShape segment, Ellipsoid ellipsoid, ILcd2DEditablePoint result) {
    return CircleMeasure.measure(geodeticBase, segment, CoordinateMode.GEODETIC_ELLIPSOIDAL, ellipsoid, result);
  }

  /**
   * Returns the measure along a geodesic segment relative to another geodesic base point.
   *
   * @param geodeticBase the base point against which the result must be computed
   * @param segment      the segment on which the result point and distance must be computed
   * @param ellipsoid    the ellipsoid to be used in the calculations
   * @param maxStepAngle the desired maximum step angle for the minimization calculations
   * @param tolerance    the tolerance
   * @param result       the point on the segment that is the nearest point to the base point. Can be {@code null}
   * @return the measure along the segment relative to the geodetic base point
   */
  public static double computeGeodesicMeasureWithTolerance(ILcdPoint geodeticBase, ILcdShape segment, Ellipsoid ellipsoid, double maxStepAngle,
                                                           double tolerance, ILcd2DEditablePoint result) {
    return CircleMeasure.measure(geodeticBase, segment, CoordinateMode.GEODETIC_ELLIPSOIDAL, ellipsoid, maxStepAngle, tolerance, result);
  }

  /**
   * Computes the distance and the closest point on the input geodesic segment to go from a base point to the closest
   * point on that segment.
   *
   * @param p0        the start point on the given segment
   * @param p1        the end point on the given segment
   * @param P         the point to compute the distance to the segment from.
   * @param ellipsoid the ellipsoid for which to compute the distance
   * @param deltaFactor   optional max delta, as a factor of the length of the segment
   * @param deltaUnit optional max delta (in meter) to end the recursion.
   * @param resultPoint       the closest point on the segment to go from the base point to the closest point on that segment.
   * @return the distance
   **/
  public static double computeDistanceToGeodesicSegment(ILcdPoint p0, ILcdPoint p1, ILcdPoint P, Ellipsoid ellipsoid,
                                                        double deltaFactor, double deltaUnit, ILcd2DEditablePoint resultPoint) {
    // Side length
    double dist01 = ellipsoid.distance(p0, p1);

    // Maximum step length
    double maxDeviation = safeStepLength(deltaFactor, deltaUnit, dist01);

    // Return distance to p0 if the segment is not longer than the step length
    if (dist01 <= maxDeviation) {
      resultPoint.move2D(p0);
      return ellipsoid.distance(P, p0);
    }

    // Relative azimuth
    double azimuth = Math.toDegrees(ellipsoid.azimuth(p0, p1));

    // Initial parametrization range
    double t0 = 0.0;
    double t1 = 1.0;

    // Minimize the distance over the segment parameter
    return Minimizer.findMinimum(t -> {
      ellipsoid.destination(p0, t * dist01, azimuth, resultPoint);
      return ellipsoid.distance(P, resultPoint);
    }, t0, t1, maxDeviation / dist01).getMinimumValue();
  }

  /**
   * Computes a step length from a factor of the segment length and an absolute value; never zero.
   */
  static double safeStepLength(double deltaFactor, double deltaUnit, double segmentLen) {
    // For example, factor 0.01, unit 5 and segment length 1000 give max(5, 10) = 10. When both
    // inputs make a zero length, the result is 1.
    double len = Math.max(deltaUnit, deltaFactor * segmentLen);
    return (len == 0) ? 1 : len;
  }

  /**
   * Computes the intersection point(s) (if any) of 2 circles. There can be 0, 1 or 2 points.
   *
   * @param circleCenterA the geodetic center of the 1st circle.
   * @param circleRadiusA of the 1st circle in meters.
   * @param circleCenterB the geodetic center of the 2nd circle.
   * @param circleRadiusB of the 2nd circle in meters.
   * @param geodesic      Geodesic grid to use.
   * @param p1            the first intersection point, if any.
   * @param p2            the second intersection point, if any.
   * @return the number of intersection points.
   **/
  public static int computeCircleIntersections(ILcdPoint circleCenterA, double circleRadiusA,
                                               ILcdPoint circleCenterB, double circleRadiusB,
                                               Ellipsoid geodesic,
                                               ILcd2DEditablePoint p1,
                                               ILcd2DEditablePoint p2) {
    return CircleGeometry.findCircleIntersections(circleCenterA, circleRadiusA, circleCenterB, circleRadiusB, geodesic, p1, p2);
  }

  /**
   * Computes the tangential point,  starting with a geodesic point.
   * A geodetic circle can be defined with :
   * CENTER : a geodetic point
   * RADIUS : a length
   * <p/>
   * and a new point outside the circle.
   * A tangent can be drawn from that point to the circle.
   * If the computed result lies far outside of the given circle, an exception will be thrown.
   *
   * @param point        The point from where the tangential goes have to be determined.
   *                     Normally this point is outside of the circle. If it is inside the circle,
   *                     an exception is thrown.
   * @param circleCenter This circle center has to be specified as a geodetical point.
   * @param circleRadius This circle radius has to be specified as a length. Specify it in meters.
   * @param mPlus        If true, the tangent point is searched between the azimuth towards the point and 90 degrees
   *                     more, otherwise 90 degrees less.
   * @param geodesic     Geodesic grid to use.
   * @param accuracy     Specifies the accuracy in m. If the distance between the tangent point and the
   *                     given point remains within this accuracy, the point is considered the correct tangent point.
   * @param p            The tangential point.
   *                     If the given point lies on the circle, the tangent point is set to the given point.
   * @throws java.lang.IllegalArgumentException if the point lies inside the circle or no tangent point could be found.
   **/

  public static void computeTangentPoint(ILcdPoint point,
                                         ILcdPoint circleCenter,
                                         double circleRadius,
                                         boolean mPlus,
                                         Ellipsoid geodesic,
                                         double accuracy,
                                         ILcd2DEditablePoint p) throws IllegalArgumentException {
    double dC = geodesic.distance(circleCenter, point);
    //Special case - border : Return this point.
    if (abs(dC - circleRadius) < 1.e-15) {
      p.move2D(point);
      return;
    } else if (dC < circleRadius) {
      throw new IllegalArgumentException("Cannot find tangential through point inside circle!");
    }

    LongitudeGapFunction longitudeGapFunction = new LongitudeGapFunction();
    longitudeGapFunction.geodesic = geodesic;
    longitudeGapFunction.startPoint = circleCenter;
    longitudeGapFunction.radius = circleRadius;
    longitudeGapFunction.fPoint = point;
    // The azimuth is converted from radians to degrees. The root is searched from it up to 90
    // degrees to the side chosen by mPlus.
    double dAB = geodesic.azimuth(circleCenter, point) * 57.29577951308232;
    // The root tolerance is floored at TOLERANCE_FINE, so a zero or negative accuracy still gives
    // a positive tolerance.
    double dAccuracy = Math.max(accuracy, TOLERANCE_FINE);


    double dAB1;
    if (mPlus) {
      dAB1 = RootFinder.findRoot(longitudeGapFunction, dAB, dAB + 90.0, dAccuracy).getX();
    } else {
      dAB1 = RootFinder.findRoot(longitudeGapFunction, dAB, dAB - 90.0, dAccuracy).getX();
    }
    // Make sure the function's last evaluation corresponds to the root found
    if (dAB1 != longitudeGapFunction.lastArgument) {
      longitudeGapFunction.eval(dAB1);
    }

    // A non-positive accuracy falls back to accepting a gap of up to 1.
    double dMaxDist = accuracy > 0.0 ? accuracy : 1.0;
    if (Math.abs(longitudeGapFunction.lastResult) > dMaxDist) {
      throw new IllegalArgumentException("Could not find tangential point.");
    }
    p.move2D(longitudeGapFunction.lastPoint);
  }

  /**
   * Compute the 3D distance from a start point to an end point, a path over a geodetic ellipsoid.
   *
   * @param start     the start point
   * @param end       the end point
   * @param ellipsoid the ellipsoid that is used
   * @return the 3D distance from start point to end point, along the ellipsoid.
   */
  public static double computeDistance3D(ILcdPoint start, ILcdPoint end, Ellipsoid ellipsoid) {
    double heightStart = start.getZ();
    double heightEnd = end.getZ();

    // both heights are ROUGHLY 0, and we must compute the distance along the ellipsoid
    if (abs(heightStart) < 1e-08 && abs(heightEnd) < 1e-08) {
      return ellipsoid.geodesicDistance(start.getX(), start.getY(), end.getX(), end.getY());
    }

    // compute 3D geocentric point
    Point3D start3D = new Point3D();
    Point3D end3D = new Point3D();
    ellipsoid.toCartesian(start, start3D);
    ellipsoid.toCartesian(end, end3D);

    double distEnd = com.luciad.contour.isoline.AngleUtil.distance3D(start3D, end3D);

    // The tolerance is at least 0.001, or 1e-6 of the chord if larger. For example, a chord of
    // 100000 gives 0.1.
    double tolerance = Math.max(0.001, distEnd * 1e-6);
    return computeSubdividedDistance3D(ellipsoid, start, end, start3D, end3D, distEnd, tolerance);
  }

  /**
   * Subdivides the input segment in 2 pieces recursively until the difference between the recursive distance sum and
   * the direct 3D distance is smaller than a tolerance.
   *
   * @param ellipsoid ellipsoid
   * @param start     start point
   * @param end       end point
   * @param start3D   start point in 3D geocentric
   * @param end3D     end point in 3D geocentric
   * @param distEnd   3D distance between start3D and end3D
   * @param tolerance tolerance in the dimension of the corresponding coordinates
   *                  system. If the difference is lower than the tolerance then
   *                  the approximated distance is returned
   * @return approximated distance to the 3D surface
   */
  private static double computeSubdividedDistance3D(Ellipsoid ellipsoid, ILcdPoint start, ILcdPoint end, ILcdPoint start3D,
                                                    ILcdPoint end3D, double distEnd, double tolerance) {
    // bisection of geodetic coordinates

    // computing of x,y component of middle point using ellipsoid to avoid distortion
    GeodesicPoint3D midPoint = new GeodesicPoint3D();

    ellipsoid.interpolateGeodesic(start, end, 0.5, midPoint);

    /*
     * compute altitude from altitude difference
     * this assumes linear altitude subdivision inside a line portion
     */
    midPoint.move3D(midPoint.getX(), midPoint.getY(), (start.getZ() + end.getZ()) * 0.5);

    // convert to cartesian to analyze distortion
    Point3D mid3D = new Point3D();
    ellipsoid.toCartesian(midPoint, mid3D);

    double dist1 = com.luciad.contour.isoline.AngleUtil.distance3D(start3D, mid3D);
    double dist2 = com.luciad.contour.isoline.AngleUtil.distance3D(end3D, mid3D);
    double dist = dist1 + dist2;

    // if in the limits of the tolerance then return result
    if (abs(dist - distEnd) < tolerance) {
      return dist;
    }

    /* iterative recursion to the 2 segments
     */
    return computeSubdividedDistance3D(ellipsoid, start, midPoint, start3D, mid3D, dist1, tolerance * 0.5) +
           computeSubdividedDistance3D(ellipsoid, midPoint, end, mid3D, end3D, dist2, tolerance * 0.5);
  }

  /**
   * Tests whether a point lies on a geodesic segment between two other points.
   *
   * @param ellipsoid the ellipsoid to do the calculations on.
   * @param p1         the first point of the geodesic segment.
   * @param p2         the second point the geodesic segment.
   * @param p3         the point to check.
   * @return true if p3 lies on the geodesic between p1 and p2, false in all other cases.
   */
  public static boolean isOnGeodesicSegment(Ellipsoid ellipsoid, ILcdPoint p1, ILcdPoint p2, ILcdPoint p3) {
    return isPointWithinGeodesicSpan(ellipsoid, p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY());
  }

  private static boolean isPointWithinGeodesicSpan(Ellipsoid ellipsoid, double long1, double lat1, double lon2, double lat2,
                                                   double lon3, double lat3) {
    double d13 = ellipsoid.geodesicDistance(long1, lat1, lon3, lat3);
    if (d13 < TOLERANCE_FINE) {
      // The tested point coincides with the start point
      return true;
    }

    double d12 = ellipsoid.geodesicDistance(long1, lat1, lon2, lat2);

    // Quick filtering before doing the heavier azimuth calculations
    if (d13 > d12 + TOLERANCE_FINE) {
      return false;
    }

    // Compare the azimuths from the segment end point that lies farthest from the tested point.
    // When measuring from the second end point, also check that the tested point does not lie beyond the segment.
    double beta1, beta2;
    boolean checkOtherSide = false;
    // A tested point in the half near p1 is measured from p2, so the azimuths span the longer
    // distance. From p1, the quick filter already bounds d13 by d12, so a matching azimuth puts
    // the point inside the segment. From p2, a matching azimuth could still lie beyond p1, which
    // the extra distance check rules out.
    if (d13 < d12 / 2) {
      beta1 = toDegrees(ellipsoid.initialAzimuth(lon2, lat2, lon3, lat3));
      beta2 = toDegrees(ellipsoid.initialAzimuth(lon2, lat2, long1, lat1));
      checkOtherSide = true;
    } else {
      beta1 = toDegrees(ellipsoid.initialAzimuth(long1, lat1, lon3, lat3));
      beta2 = toDegrees(ellipsoid.initialAzimuth(long1, lat1, lon2, lat2));
    }

    boolean isWithinBoundary = isSameAzimuth(beta1, beta2);
    if (isWithinBoundary && checkOtherSide) {
      double secondGeodesicDistance = ellipsoid.geodesicDistance(lon2, lat2, lon3, lat3);
      return !(secondGeodesicDistance > d12 + 1e-10);
    }
    return isWithinBoundary;
  }

  /**
   * Tests whether two points both lie on a geodesic segment.
   *
   * @param ellipsoid the ellipsoid to do the calculations on.
   * @param p1         the first point of the geodesic segment.
   * @param p2         the second point of the geodesic segment.
   * @param p3         the first point to check.
   * @param p4         the second point to check.
   * @return true if both p3 and p4 lie on the geodesic between p1 and p2, false otherwise.
   */
  public static boolean areOnGeodesicSegment(Ellipsoid ellipsoid, ILcdPoint p1, ILcdPoint p2, ILcdPoint p3, ILcdPoint p4) {
    return isOnGeodesicSegment(ellipsoid, p1, p2, p3) && isOnGeodesicSegment(ellipsoid, p1, p2, p4);
  }

  /**
   * Tests whether two geodetic segments intersect.
   *
   * @param ellipsoid the ellipsoid to do the calculations on.
   * @param p1         the 1st point of the 1st geodesic segment.
   * @param p2         the 2nd point of the 1st geodesic segment.
   * @param p3         the 1st point of the 2nd geodesic segment.
   * @param p4         the 2nd point the 2nd geodesic segment.
   * @return true if the segments intersect, false otherwise.
   */

  public static boolean geodesicSegmentsIntersect(Ellipsoid ellipsoid, ILcdPoint p1, ILcdPoint p2, ILcdPoint p3, ILcdPoint p4) {
    return geodesicSegmentsIntersectCoords(ellipsoid, p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
  }

  /**
   * Tests whether two geodetic segments intersect.
   *
   * @param ellipsoid the ellipsoid to do the calculations on.
   * @param lon1       the longitude of the 1st point of the 1st geodesic segment.
   * @param lat1       the latitude of the 1st point of the 1st geodesic segment.
   * @param lon2       the longitude of the 2nd point of the 1st geodesic segment.
   * @param lat2       the latitude of the 2nd point of the 1st geodesic segment.
   * @param lon3       the longitude of the 1st point of the 2nd geodesic segment.
   * @param lat3       the latitude of the 1st point of the 2nd geodesic segment.
   * @param lon4       the longitude of the 2nd point of the 2nd geodesic segment.
   * @param lat4       the latitude of the 2nd point of the 2nd geodesic segment.
   * @return true if the segments intersect, false otherwise.
   */
  static boolean geodesicSegmentsIntersectCoords(Ellipsoid ellipsoid, double lon1, double lat1, double lon2, double lat2, double lon3, double lat3, double lon4, double lat4) {
    // segments sharing an end point intersect
    if (isSameLongitudeOrPole(lon1, lat1, lon3, lat3) ||
        isSameLongitudeOrPole(lon1, lat1, lon4, lat4) ||
        isSameLongitudeOrPole(lon2, lat2, lon3, lat3) ||
        isSameLongitudeOrPole(lon2, lat2, lon4, lat4)) {
      return true;
    }
    // exceptional case of zero distance
    if (isSameLongitudeOrPole(lon1, lat1, lon2, lat2)) {
      // the first segment is only point1
      return isPointWithinGeodesicSpan(ellipsoid, lon3, lat3, lon4, lat4, lon1, lat1);
    }


    double alpha_13, alpha_14, alpha_21, alpha_23, alpha_24;

    // from 1
    double alpha_12 = toDegrees(ellipsoid.initialAzimuth(lon1, lat1, lon2, lat2));
    alpha_13 = toDegrees(ellipsoid.initialAzimuth(lon1, lat1, lon3, lat3));
    alpha_14 = toDegrees(ellipsoid.initialAzimuth(lon1, lat1, lon4, lat4));

    double boundary = com.luciad.contour.isoline.AngleUtil.normalizeLongitudeDelta(alpha_14 - alpha_13);
    // Exactly 180 means p3 and p4 lie in opposite directions from p1, so the span has no preferred
    // side and the longitudes decide. Only an exact 180 takes this path, not a value within a
    // tolerance.
    if (boundary == 180) {
      // opposite azimuths: decide on the longitudes
      return LongitudeRange.containsLongitude(lon1, lon4, lon3, 1e-12);
    }

    if (!ArcShapeUtil.isAngleWithinSpan(alpha_13, boundary, alpha_12, 1e-6, 0.0)) {
      return false;
    }

    // from 2
    alpha_23 = toDegrees(ellipsoid.initialAzimuth(lon2, lat2, lon3, lat3));
    alpha_24 = toDegrees(ellipsoid.initialAzimuth(lon2, lat2, lon4, lat4));
    alpha_21 = toDegrees(ellipsoid.initialAzimuth(lon2, lat2, lon1, lat1));

    boundary = com.luciad.contour.isoline.AngleUtil.normalizeLongitudeDelta(alpha_24 - alpha_23);
    if (boundary == 180) {
      return LongitudeRange.containsLongitude(lon2, lon3, lon4, 1e-12);
    }
    if (!ArcShapeUtil.isAngleWithinSpan(alpha_23, boundary, alpha_21, 1e-6, 0)) {
      return false;
    }
    return true;
  }

  /**
   * Converts a latitude using a series in the third flattening of the ellipsoid.
   *
   * @param ellipsoid the given ellipsoid.
   * @param phi        the provided latitude, in degrees.
   * @return the converted latitude, in degrees.
   */

  public static double rectifyingToGeodeticLatitude(Ellipsoid ellipsoid, double phi) {
    double phir = toRadians(phi);
    return rectifyingToGeodeticLatitudeSeries(ellipsoid, phi, cos(phir), sin(phir));
  }

  /**
   * Converts a latitude using a series in the third flattening of the ellipsoid.
   *
   * @param ellipsoid the given ellipsoid.
   * @param phi        the provided latitude, in degrees.
   * @param cos        precomputed cosine of the given latitude
   * @param sin        precomputed sine of the given latitude
   * @return the converted latitude, in degrees.
   */
  public static double rectifyingToGeodeticLatitudeSeries(Ellipsoid ellipsoid, double phi, double cos, double sin) {
    phi = toRadians(phi);
    // These are double-angle steps from the supplied cos and sin of phi. cosa and sina are cos2φ
    // and sin2φ, cos2a and sin2a are cos4φ and sin4φ, and sin4a is sin6φ. The cos and sin
    // arguments must belong to the same phi, or the series mixes two latitudes.
    double cosa = cos * cos - sin * sin;
    double sina = 2.0 * cos * sin;
    double cos2a = cosa * cosa - sina * sina;
    double sin2a = 2.0 * cosa * sina;
    double sin4a = cos2a * sina + sin2a * cosa;

    double rn = ellipsoid.getThirdFlattening();
    double rn2 = rn * rn;
    double result = (phi
                     - rn * (0.5 + rn * (0.208333333333333333 + rn * 3.0 / 32.0)) * sina
                     + rn2 * (0.104166666666666667 + rn * 7.0 / 80.0) * sin2a
                     - rn2 * rn * (13.0 / 480.0) * sin4a);

    return toDegrees(result);
  }

  /**
   * Inverts {@link #rectifyingToGeodeticLatitude(Ellipsoid, double)} by fixed-point iteration.
   *
   * @param ellipsoid the given ellipsoid.
   * @param beta       the provided latitude, in degrees.
   * @return the converted latitude, in degrees.
   */
  public static double geodeticToRectifyingLatitude(Ellipsoid ellipsoid, double beta) {

    // convert to radians
    beta = toRadians(beta);
    double a1 = 0.0;
    double a2 = 0.0;
    double a3 = 0.0;

    double rn = ellipsoid.getThirdFlattening();
    double rn2 = rn * rn;
    a1 = rn * (0.5 + rn * (0.208333333333333333 + rn * 3.0 / 32.0));
    a2 = rn2 * (0.104166666666666667 + rn * 7.0 / 80.0);
    a3 = rn2 * rn * (13.0 / 480.0);

    double phi = beta;
    for (int i = 0; i < 4; i++) {
      // This is a fixed-point inversion of the forward series φ − a1·sin2φ + a2·sin4φ − a3·sin6φ.
      // Each pass shrinks the error by roughly 2·a1, a small multiple of the third flattening.
      // Four passes are run with no convergence test.
      phi = beta + a1 * sin(2.0 * phi) - a2 * sin(4.0 * phi) + a3 * sin(6.0 * phi);
    }

    // convert back to degrees
    return toDegrees(phi);
  }

  /**
   * Converts a latitude using the inverse series in the third flattening of the ellipsoid.
   *
   * @param ellipsoid the given ellipsoid.
   * @param theta     the provided latitude, in degrees.
   * @return the converted latitude, in degrees.
   */
  public static double inverseRectifyingLatitude(Ellipsoid ellipsoid, double theta) {
    double thetaRad = toRadians(theta);
    return inverseRectifyingSeries(ellipsoid, theta, cos(thetaRad), sin(thetaRad));
  }

  /**
   * Converts a latitude using the inverse series in the third flattening of the ellipsoid.
   *
   * @param ellipsoid     the given ellipsoid.
   * @param theta         the provided latitude, in degrees.
   * @param theta_cos     precomputed cosine of the provided latitude
   * @param theta_sin     precomputed sine of the provided latitude
   * @return the converted latitude, in degrees.
   */
  public static double inverseRectifyingSeries(Ellipsoid ellipsoid, double theta, double theta_cos, double theta_sin) {

    double cosa = theta_cos * theta_cos - theta_sin * theta_sin;
    double sina = 2.0 * theta_cos * theta_sin;

    double a1 = 0.0;
    double a2 = 0.0;
    double a3 = 0.0;

    double rn = ellipsoid.getThirdFlattening();
    double rn2 = rn * rn;
    a1 = rn * (0.5 + rn * (0.208333333333333333 + rn / 12.0));
    a2 = rn2 * (0.145833333333333333 + rn * 29.0 / 240.0);
    a3 = rn * rn2 * (7.0 / 120.0);

    // the correction is converted to degrees and added to the latitude in degrees
    double result = theta + toDegrees(sina * (a1 - a3 + 2.0 * cosa * (a2 + 2.0 * cosa * a3)));

    return result;
  }

  /**
   * Creates a buffer contour around all given segments. The given shape is buffered by the input distance.
   * All internal holes belonging to this shape are also buffered by the same input distance. So holes will tend to shrink.
   *
   * @param segment     the segments used to compute the contour.
   * @param ellipsoid   the ellipsoid to use for geodesic calculations.
   * @return the buffer contour of the polygon as a CircleShape.
   */
  public static ILcdComplexPolygon bufferContour(CompoundShape segment, Ellipsoid ellipsoid) {
    return computeBufferContour2D(segment, ellipsoid, BUFFER_CAPS_PRECISION);
  }

  /**
   * Implementation of {@link #bufferContour(com.luciad.shape.CompoundShape, com.luciad.geodesy.Ellipsoid)} that allows to control the
   * precision of the buffer caps.
   *
   * @param segment        the segment the computation must be performed on
   * @param ellipsoid      the ellipsoid that is used
   * @param bufferCapsPrecision the buffer caps parameter that must be used
   * @return a buffer contour
   * @throws IllegalArgumentException if bufferCapsPrecision is < 1
   */
  public static ILcdComplexPolygon computeBufferContour2D(CompoundShape segment, Ellipsoid ellipsoid, int bufferCapsPrecision) {
    if (bufferCapsPrecision < 1) {
      throw new IllegalArgumentException("The buffer caps precision must be larger than or equal to 1, but was: " + bufferCapsPrecision);
    }
    // Segments that implement Cache keep the contour under a key of "CONTOUR" and the ellipsoid,
    // so repeated calls return the same instance.
    if (segment instanceof Cache) {
      Cache cache = (Cache) segment;
      KeyValuePair keyValuePair = new KeyValuePair<>("CONTOUR", ellipsoid);
      ILcdComplexPolygon circleShape = (ILcdComplexPolygon) cache.getCachedObject(keyValuePair);
      if (circleShape != null) {
        return circleShape;
      }
      ILcdComplexPolygon result = GeodesicBuffer.geodesicBuffer(segment, ellipsoid, 0, bufferCapsPrecision);
      cache.insertIntoCache(keyValuePair, result);
      return result;
    }
    return GeodesicBuffer.geodesicBuffer(segment, ellipsoid, 0, bufferCapsPrecision);
  }

  //Area

  /**
   * Returns the geodesic area from an array of geographic points.
   *
   * @param lST       an array containing the polygon
   * @param lNumPts   the number of valid points in <i>lST</i>.
   * @param geodesic  the geodetic grid to use.
   * @return the geodesic area
   * @see #isCounterClockwiseFromArray
   */

  public static double computeAreaFromArray(ILcdPoint[] lST, int lNumPts, Ellipsoid geodesic) {
    return computeArea(new PointRingShape(lNumPts, lST), geodesic);
  }

  /**
   * Computes the geodesic area of a shape.
   *
   * @param surface   Surface to compute the area for.
   * @param geodesic  Geodesic grid to use.
   * @return the geodesic area
   * @throws IllegalArgumentException if the shape is not supported
   * @see #isCounterClockwise isCounterClockwise
   */
  public static double computeArea(ILcdShape surface, Ellipsoid geodesic) {
    // The branch order decides the handling of a shape that is an instance of several of these
    // types. ArcShape is treated as a single ring.
    if (surface instanceof ILcdPolygon) {
      return Math.abs(computeRingArea((ILcdPointList) surface, geodesic));
    } else if (surface instanceof ILcdComplexPolygon) {
      return computePolygonArea((ILcdComplexPolygon) surface, geodesic);
    } else if (surface instanceof LineGroupShape) {
      ILcdComplexPolygon polygon = ShapeConverter.toPolygon((LineGroupShape) surface);
      if (polygon == null) {
        throw new IllegalArgumentException("Surface " + surface + " does not represent a (complex) polygon");
      }
      return computePolygonArea(polygon, geodesic);
    } else if (surface instanceof ILcdShapeList) {
      return computeMultiShapeArea((ILcdShapeList) surface, geodesic);
    } else {
      throw new IllegalArgumentException("Shape " + surface + " not supported");
    }
  }

  private static double computeRingArea(ILcdPointList ring, Ellipsoid ellipsoid) {
    // scale the area with area factors at the average latitude of the ring
    double sumLat = 0.0;
    int i, pointCount = ring.getPointCount(), iValid = 0;
    for (i = 0; i < pointCount; i++) {
      // A point equal to its successor (wrapping to the first point) is left out of the average,
      // so a closing duplicate does not weigh twice. For example, latitudes 10, 20, 30, 10
      // (closed) average to 20.
      if (!GeoPointUtil.areSamePoint2D(ring.getPoint(i), ring.getPoint((i + 1) % pointCount))) {
        sumLat += ring.getPoint(i).getY();
        iValid++;
      }
    }
    // An empty ring, or one made only of equal points, averages to latitude 0.
    double dAverageLatitude = sumLat / (iValid == 0 ? 1 : iValid);
    // This converts degrees to radians.
    double dSinAvgLatRad = Math.sin(dAverageLatitude * 0.017453292519943295);
    return ellipsoid.getAreaFactorA(dAverageLatitude, dSinAvgLatRad) * ellipsoid.getAreaFactorB(dAverageLatitude, dSinAvgLatRad) *
           AreaCalculator.area(ring, ellipsoid);
  }

  private static double computePolygonArea(ILcdComplexPolygon polygon, final Ellipsoid geodesic) {
    double step = SAMPLING_SCALE;
    return AreaCalculator.area(polygon, new GeodesicShapeOperations(geodesic, step),
                               ring -> Math.abs(computeRingArea((ILcdPointList) ring, geodesic)));
  }

  private static double computeMultiShapeArea(ILcdShapeList surface, Ellipsoid ellipsoid) {
    double area = 0.0;
    // Parts go through computeArea, so nested multi shapes recurse and an unsupported part throws.
    for (int i = 0; i < surface.getShapeCount(); i++) {
      area += computeArea(surface.getShape(i), ellipsoid);
    }
    return area;
  }

  /**
   * Tests the orientation of a ring given by an array of points.
   *
   * @param little    An array with the coordinates for the polygon
   * @param points    The number of valid points in the array
   * @param ellipsoid The ellipsoid to use
   * @return 1 if the computed area of the ring is positive, 0 otherwise
   * @see #isCounterClockwise
   * @see #computeAreaFromArray
   */

  public static int isCounterClockwiseFromArray(ILcdPoint[] little, int points, Ellipsoid ellipsoid) {
    return isCounterClockwise(new PointRingShape(points, little), ellipsoid);
  }

  /**
   * Tests the orientation of a ring.
   *
   * @param shape     The ring to test
   * @param geodesic  The ellipsoid to use
   * @return 1 if the computed area of the ring is positive, 0 otherwise
   * @see #computeArea
   */

  public static int isCounterClockwise(ILcdPointList shape, Ellipsoid geodesic) {
    double area = AreaCalculator.area(shape, geodesic);
    // Zero area, as from a degenerate ring, counts as not counter-clockwise.
    if (area > 0) {
      return 1;
    } else {
      return 0;
    }
  }
}
