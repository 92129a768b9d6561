package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Utility class for computing rhumb line and elliptical arc intersections.
 */
class EllipsoidalRhumblineArcIntersector {



  /**
   * Computes the length of the parallel between two longitude / latitude points along a parallel.
   * @param aLonStart the start longitude.
   * @param aLonEnd the end longitude.
   * @param aLatitude the latitude.
   * @param aEllipsoid the ellipsoid.
   * @return The distance between (aLonStart, aLatitude) and (aLonEnd, aLatitude) along the parallel.
   */
  private static double computeParallelDistance(double aLonStart, double aLonEnd, double aLatitude, ILcdEllipsoid aEllipsoid) {

    // The longitude span is taken as an absolute value in radians, so the result is never negative
    // and does not depend on direction; DEG2RAD is PI/180.
    double dlon_rad = Math.abs(aLonEnd - aLonStart) * TLcdConstant.DEG2RAD;
    double phi_rad = aLatitude * TLcdConstant.DEG2RAD;

    double cos_phi = Math.cos(phi_rad);
    // sin²(phi) is derived from cos(phi) rather than computed with a second trigonometric call.
    double sin_phi2 = 1. - cos_phi * cos_phi;

    double e2 = aEllipsoid.getE2();
    // Parallel radius times angle: a*cos(phi)/sqrt(1-e²sin²(phi)) is the prime vertical radius
    // times cos(phi). On the equator, 10 degrees of longitude give a*0.1745.
    return aEllipsoid.getA() * dlon_rad * cos_phi / Math.sqrt(1. - e2 * sin_phi2);
  }

  /**
   * Computes the Y-coordinate of a Mercator projection of a point on the ellipsoid.
   *
   * @param aLatitude The input latitude.
   * @param aSinLatitude The input latitude sine, expected to be <code>Math.sin(aLatitude * PI/180)</code>.
   * @param aE Ellipsoid eccentricity.
   * @param aA Ellipsoid semi-major axis.
   * @return The Mercator projection's Y-coordinate.
   */
  private static double computeMercatorY(double aLatitude, double aSinLatitude, double aE, double aA) {
    // tan(PI/4 + phi/2), with phi in degrees, so PI/360 converts and halves in one step.
    double t = Math.tan(Math.PI / 4 + aLatitude * Math.PI / 360);
    double esin = aE * aSinLatitude;
    // Eccentricity correction factor ((1-e sin phi)/(1+e sin phi))^(e/2), which makes this the
    // ellipsoidal rather than the spherical Mercator y.
    double s = Math.pow((1 - esin) / (1 + esin), aE / 2);
    return aA * Math.log(t * s);
  }

  /**
   * Computes the latitude of a point on the ellipsoid, given the y-coordinate of its Mercator projection.
   *
   * @param aY The input y-coordinate.
   * @param aEllipsoid The ellipsoid.
   * @return The latitude.
   */
  private static double computeLatitudeFromMercatorY(double aY, ILcdEllipsoid aEllipsoid) {
    // The inverse of the spherical Mercator step gives the conformal latitude chi; the ellipsoid
    // utility then converts chi back to a geodetic latitude.
    double t = Math.exp(-aY / aEllipsoid.getA());
    double two_atan_t = 2. * Math.atan(t);
    double chi_rad = Math.PI / 2 - two_atan_t;
    // chi is passed in degrees, together with its sine and cosine in radians-based form.
    double chi = chi_rad * TLcdConstant.RAD2DEG;
    double sin_chi = Math.sin(chi_rad);
    double cos_chi = Math.cos(chi_rad);
    return TLcdEllipsoidUtil.inverseConformalSphericalLatitudeMollweideDirect(aEllipsoid,
                                                                              chi,
                                                                              cos_chi,
                                                                              sin_chi
    );
  }

  /**
   * Computes the intersections of an elliptical arc with the outline of lon/lat bounds. The
   * outline is made of rhumb lines: the bottom and top parallels and the left and right
   * meridians.
   *
   * @param aCenter Arc center.
   * @param aA Arc semi-major axis.
   * @param aB Arc semi-minor axis.
   * @param aRotAngle Arc rotation angle.
   * @param aStartAngle Arc start.
   * @param aArcAngle Arc angle.
   * @param aBounds the lon/lat bounds.
   * @param aPointListSFCT Point list used to store the intersection points, or <code>null</code>.
   * @param aIntersectionTestOnly If <code>true</code>, returns as soon as one intersection is found.
   * @param aEllipsoid The ellipsoid model in which to compute.
   * @param aAbsoluteTolerance the distance tolerance in meters.
   * @param aRelativeTolerance the relative tolerance, as a fraction of the rhumb line length.
   *
   * @return <code>true</code> if the arc intersects the outline of the bounds.
   */
  boolean ellipticArcIntersectionSFCT(ILcdPoint aCenter, double aA, double aB, double aRotAngle,
                                      double aStartAngle, double aArcAngle, ILcdBounds aBounds,
                                      ILinPointList aPointListSFCT, boolean aIntersectionTestOnly,
                                      ILcdEllipsoid aEllipsoid, double aAbsoluteTolerance, double aRelativeTolerance) {
    double minLon = aBounds.getLocation().getX();
    double minLat = aBounds.getLocation().getY();
    double width = aBounds.getWidth();
    double height = aBounds.getHeight();
    TLcdLonLatPoint lowerLeft = new TLcdLonLatPoint(minLon, minLat);
    TLcdLonLatPoint upperLeft = new TLcdLonLatPoint(minLon, minLat + height);
    TLcdLonLatPoint lowerRight = new TLcdLonLatPoint(minLon + width, minLat);
    TLcdLonLatPoint upperRight = new TLcdLonLatPoint(minLon + width, minLat + height);

    boolean intersects = intersectsWrappedArc(lowerLeft, width, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aEllipsoid,
                                              aAbsoluteTolerance, aRelativeTolerance, aPointListSFCT, aIntersectionTestOnly);
    if (intersects && aIntersectionTestOnly) {
      return true;
    }
    intersects |= intersectsWrappedArc(upperLeft, width, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aEllipsoid,
                                       aAbsoluteTolerance, aRelativeTolerance, aPointListSFCT, aIntersectionTestOnly);
    if (intersects && aIntersectionTestOnly) {
      return true;
    }
    intersects |= intersectsRhumbline(lowerLeft, upperLeft, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aEllipsoid,
                                      aAbsoluteTolerance, aRelativeTolerance, aPointListSFCT, aIntersectionTestOnly);
    if (intersects && aIntersectionTestOnly) {
      return true;
    }
    intersects |= intersectsRhumbline(lowerRight, upperRight, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aEllipsoid,
                                      aAbsoluteTolerance, aRelativeTolerance, aPointListSFCT, aIntersectionTestOnly);
    return intersects;
  }

  /**
   * Returns 'true' if any part of the given rhumbline intersects within the given arc.
   *
   * @param aPoint The rhumb line start point.
   * @param aDeltaLon The longitude difference along the parallel, in degrees.
   * @param aCenter Center of the arc.
   * @param aA Semi-axis of the arc's parent ellipse.
   * @param aB Semi-axis of the arc's parent ellipse.
   * @param aRotAngle Arc rotation angle.
   * @param aStartAngle Arc start. If arc covers a full ellipse, it is generated starting at
   * <code>aStartAngle</code>.
   * @param aArcAngle Arc angle.
   * @param aEllipsoid The ellipsoid model in which to compute.
   * @param aAbsoluteTolerance the distance tolerance in meters to use when computing intersections.
   * @param aRelativeTolerance the relative tolerance when computing intersections, as a fraction of the
   * rhumb line length.
   * @param aPointListSFCT Point list used to store the results of the computations,
   * or <code>null</code>, if the intersection points are not interesting.
   * @param aIntersectionTestOnly If <code>true</code> returns <code>true</code> if either shape intersects the other.
   *
   * @return <code>true</code> if any part of the provided rhumb line intersects within the given arc.
   */
  boolean intersectsWrappedArc(ILcdPoint aPoint, double aDeltaLon, ILcdPoint aCenter, double aA, double aB,
                               double aRotAngle, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid,
                               double aAbsoluteTolerance, double aRelativeTolerance, ILinPointList aPointListSFCT,
                               boolean aIntersectionTestOnly) {

    // Parts of at most 120 degrees keep each rhumb line short enough for the parallel distance and
    // the later sign tests to stay unambiguous.
    double abs_delta_lon = Math.abs(aDeltaLon);

    // If the deltaLon is 120 degrees or less, compute the distance along the parallel directly.
    if (abs_delta_lon <= 120.) {
      // A pure longitude step runs along a parallel, so its rhumb line distance is the parallel
      // arc length with azimuth 90 (east) or 270 (west). A negative aDeltaLon still yields a
      // positive distance; the azimuth carries the direction.
      double parallelDistance = computeParallelDistance(aPoint.getX(), aPoint.getX() + aDeltaLon, aPoint.getY(), aEllipsoid);
      double parallelAzimuth = aDeltaLon < 0 ? 270 : 90;
      ILcd2DEditablePoint editablePoint = aPoint.cloneAs2DEditablePoint();
      editablePoint.translate2D(aDeltaLon, 0.);
      return intersectsRhumblineWithDistance(aPoint, editablePoint, parallelDistance, parallelAzimuth,
                                             aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aEllipsoid,
                                             aAbsoluteTolerance, aRelativeTolerance, aIntersectionTestOnly, aPointListSFCT);
    }

    // Otherwise, split into parts of at most 120 degrees; a full wrap or more is covered by three parts.
    int n = (int) Math.ceil(abs_delta_lon / 120.);
    double delta_lon = aDeltaLon / n;
    // A span of 360 degrees or more is capped to exactly one wrap of three 120-degree parts, since
    // extra turns would revisit the same points.
    if (aDeltaLon >= 360.) {
      n = 3;
      delta_lon = 120.;
    } else if (aDeltaLon <= -360.) {
      n = 3;
      delta_lon = -120.;
    }

    boolean intersects = false;
    for (int index = 0; index < n; ++index) {
      ILcd2DEditablePoint editablePoint = aPoint.cloneAs2DEditablePoint();
      editablePoint.translate2D(index * delta_lon, 0.);
      // Each part is at most 120 degrees, so this recursion always takes the direct branch and
      // stops after one level.
      intersects |= intersectsWrappedArc(editablePoint, delta_lon, aCenter, aA, aB, aRotAngle, aStartAngle,
                                         aArcAngle, aEllipsoid, aAbsoluteTolerance, aRelativeTolerance,
                                         aPointListSFCT, aIntersectionTestOnly);
      // The results of all parts are accumulated; in test-only mode the loop stops at the first
      // hit.
      if (intersects && aIntersectionTestOnly) return true;
    }

    return intersects;
  }

  /**
   * Computes intersection points between a given rhumb line and an elliptical arc, and adds these points to a point list, if
   * provided.
   *
   * @param aPoint1 The start point of the line segment.
   * @param aPoint2 The end point of the line segment.
   * @param aCenter Center of the arc.
   * @param aA Semi-axis of the arc's parent ellipse.
   * @param aB Semi-axis of the arc's parent ellipse.
   * @param aRotAngle Arc rotation angle.
   * @param aStartAngle Arc start. If arc covers a full ellipse, it is generated starting at
   * <code>aStartAngle</code>.
   * @param aArcAngle Arc angle.
   * @param aEllipsoid The ellipsoid model in which to compute.
   * @param aAbsoluteTolerance the distance tolerance in meters to use when computing intersections.
   * @param aRelativeTolerance the relative tolerance when computing intersections, as a fraction of the
   * rhumb line length.
   * @param aPointListSFCT Point list used to store the results of the computations,
   * or <code>null</code>, if the intersection points are not interesting.
   * @param aIntersectionTestOnly If <code>true</code> returns <code>true</code> if either shape intersects the other.
   *
   * @return <code>true</code> if the given rhumb line intersects the given elliptical arc.
   */
  boolean intersectsRhumbline(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aCenter, double aA, double aB,
                              double aRotAngle, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid,
                              double aAbsoluteTolerance, double aRelativeTolerance, ILinPointList aPointListSFCT,
                              boolean aIntersectionTestOnly) {

    double distance = aEllipsoid.rhumblineDistance(aPoint1, aPoint2);
    double azimuth = aEllipsoid.rhumblineAzimuth2D(aPoint1, aPoint2);

    return intersectsRhumblineWithDistance(aPoint1, aPoint2, distance, azimuth, aCenter, aA, aB, aRotAngle,
                                           aStartAngle, aArcAngle, aEllipsoid, aAbsoluteTolerance, aRelativeTolerance,
                                           aIntersectionTestOnly, aPointListSFCT);
  }

  /**
   * Computes intersection points between a given rhumb line and an elliptical arc, and adds these points to a point list, if
   * provided.
   *
   * @param aPoint1 The start point of the line segment.
   * @param aPoint2 The end point of the line segment.
   * @param aRhumblineDistance The rhumb line distance between aPoint1 and aPoint2.
   * @param aAzimuth The rhumb line azimuth between aPoint1 and aPoint2, in degrees.
   * @param aCenter Center of the arc.
   * @param aA Semi-axis of the arc's parent ellipse.
   * @param aB Semi-axis of the arc's parent ellipse.
   * @param aRotAngle Arc rotation angle.
   * @param aStartAngle Arc start. If arc covers a full ellipse, it is generated starting at
   * <code>aStartAngle</code>.
   * @param aArcAngle Arc angle.
   * @param aEllipsoid The ellipsoid model in which to compute.
   * @param aAbsoluteTolerance the distance tolerance in meters to use when computing intersections.
   * @param aRelativeTolerance the relative tolerance when computing intersections, as a fraction of the
   * rhumb line length.
   * @param aPointListSFCT Point list used to store the results of the computations,
   * or <code>null</code>, if the intersection points are not interesting.
   * @param aIntersectionTestOnly If <code>true</code> returns <code>true</code> if either shape intersects the other.
   *
   * @return <code>true</code> if the given rhumb line intersects the given elliptical arc.
   */
  private boolean intersectsRhumblineWithDistance(ILcdPoint aPoint1, ILcdPoint aPoint2,
                                                  double aRhumblineDistance, double aAzimuth,
                                                  ILcdPoint aCenter, double aA, double aB, double aRotAngle,
                                                  double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid,
                                                  double aAbsoluteTolerance, double aRelativeTolerance,
                                                  boolean aIntersectionTestOnly, ILinPointList aPointListSFCT) {

    boolean cp1 = EllipsoidalShapeUtil.isPointInEllipse(aCenter, aA, aB, aRotAngle, aPoint1, aEllipsoid);
    boolean cp2 = EllipsoidalShapeUtil.isPointInEllipse(aCenter, aA, aB, aRotAngle, aPoint2, aEllipsoid);
    RhumblineDistanceFunction distance_function = new RhumblineDistanceFunction();
    distance_function.startPoint = aPoint1;
    distance_function.rhumblineDistance = aRhumblineDistance;
    distance_function.azimuth = aAzimuth;
    distance_function.center = aCenter;
    distance_function.semiA = aA;
    distance_function.semiB = aB;
    distance_function.rotAngle = aRotAngle;
    distance_function.ellipsoid = aEllipsoid;
    // Tolerance is the larger of the absolute value and the relative fraction of the length, then
    // expressed as a fraction of the rhumb line length, because the search variable runs over
    // 0..1.
    double tolerance = Math.max(aAbsoluteTolerance, aRelativeTolerance * aRhumblineDistance);
    if (tolerance == 0.) {
      // With no tolerance given, it falls back to the semi-major axis relative to EARTH_RADIUS, which
      // is snapped to 1 m for Earth-sized ellipsoids. A zero rhumb line distance makes this
      // division produce infinity or NaN.
      tolerance = aEllipsoid.getA() / TLcdConstant.EARTH_RADIUS;
      if (tolerance <= 1.1 && tolerance >= 0.9) {
        tolerance = 1.;
      }
    }
    tolerance /= aRhumblineDistance;
    // Both end points inside: search around the maximum.
    if (cp1 && cp2) {
      // When both ends are inside, the signed distance is negative at both ends, so a crossing
      // needs an interior maximum at or above zero.
      return intersectsAroundMaximum(distance_function, 0., 1., aCenter, aStartAngle, aArcAngle, aEllipsoid,
                                     tolerance, aIntersectionTestOnly, aPointListSFCT);
    }

    // The longitude difference is normalized, so a segment across the antimeridian is measured the
    // short way round.
    double lon_diff = TLcdLonLatCoord.normalizeLon((aPoint2.getX() - aPoint1.getX()));

    // A long span can have more than one extremum, so it is split in two, and each half gets its
    // own sign analysis.
    if (Math.abs(lon_diff) > 120.) {
      // Split the rhumb line at the point halfway in longitude and in Mercator y.
      double lon = aPoint1.getX() + lon_diff / 2.;
      double y1 = computeMercatorY(aPoint1.getY(), aPoint1.getSinY(), aEllipsoid.getE(), aEllipsoid.getA());
      double y2 = computeMercatorY(aPoint2.getY(), aPoint2.getSinY(), aEllipsoid.getE(), aEllipsoid.getA());
      // Rhumb lines are straight in Mercator, so averaging the Mercator y values gives the point
      // on the line that is halfway in longitude.
      double y = (y1 + y2) / 2.;
      double lat = computeLatitudeFromMercatorY(y, aEllipsoid);
      TLcdLonLatPoint lonLatPoint = new TLcdLonLatPoint(lon, lat);

      // Two parts: start point to midpoint, midpoint to end point.
      boolean cp3 = EllipsoidalShapeUtil.isPointInEllipse(aCenter, aA, aB, aRotAngle, lonLatPoint, aEllipsoid);

      double dist13 = aEllipsoid.rhumblineDistance(aPoint1, lonLatPoint);
      double s13 = dist13 / aRhumblineDistance;

      boolean intersects1;
      if (cp1 && cp3) {
        intersects1 = intersectsAroundMaximum(distance_function, 0., s13, aCenter, aStartAngle, aArcAngle,
                                              aEllipsoid, tolerance, aIntersectionTestOnly, aPointListSFCT);
      } else if ((!cp1 && cp3) || (cp1 && !cp3)) {
        // A change of sign between the ends of a half brackets exactly one root for the zero
        // search.
        double zero = EllipsoidalShapeUtil.findRoot(distance_function, 0., s13, tolerance);
        // eval is rerun at the root because resultPoint holds the point from the last evaluation,
        // not from the root search.
        distance_function.eval(zero);
        intersects1 = isOnArc(distance_function.resultPoint, aCenter, aStartAngle, aArcAngle, aEllipsoid,
                              aIntersectionTestOnly, aPointListSFCT);
      } else {
        intersects1 = intersectsAroundMinimum(distance_function, 0., s13, aCenter, aStartAngle, aArcAngle,
                                              aEllipsoid, tolerance, aIntersectionTestOnly, aPointListSFCT);
      }
      // The second half is evaluated only if the first half did not already settle a test-only
      // query.
      if (intersects1 && aIntersectionTestOnly) {
        return true;
      }

      boolean intersects2;
      if (cp3 && cp2) {
        intersects2 = intersectsAroundMaximum(distance_function, s13, 1, aCenter, aStartAngle, aArcAngle,
                                              aEllipsoid, tolerance, aIntersectionTestOnly, aPointListSFCT);
      } else if ((!cp3 && cp2) || (cp3 && !cp2)) {
        double zero = EllipsoidalShapeUtil.findRoot(distance_function, s13, 1., tolerance);
        distance_function.eval(zero);
        intersects2 = isOnArc(distance_function.resultPoint, aCenter, aStartAngle, aArcAngle, aEllipsoid,
                              aIntersectionTestOnly, aPointListSFCT);
      } else {
        intersects2 = intersectsAroundMinimum(distance_function, s13, 1., aCenter, aStartAngle, aArcAngle,
                                              aEllipsoid, tolerance, aIntersectionTestOnly, aPointListSFCT);
      }

      return intersects1 || intersects2;
    }

    // One end point inside: a single crossing.
    if ((!cp1 && cp2) || (cp1 && !cp2)) {
      double zero = EllipsoidalShapeUtil.findRoot(distance_function, 0., 1., tolerance);
      distance_function.eval(zero);
      return isOnArc(distance_function.resultPoint, aCenter, aStartAngle, aArcAngle, aEllipsoid, aIntersectionTestOnly, aPointListSFCT);
    }

    // Both end points outside: search around the minimum.
    return intersectsAroundMinimum(distance_function, 0., 1., aCenter, aStartAngle, aArcAngle,
                                   aEllipsoid, tolerance, aIntersectionTestOnly, aPointListSFCT);
  }

  /**
   * Signed distance of a point on the rhumb line to the ellipse, as a function of the fraction along the rhumb line.
   */
  private static class RhumblineDistanceFunction implements EllipsoidalShapeUtil.RealFunction {

    private ILcdPoint startPoint;
    private double rhumblineDistance;
    private double azimuth;
    private ILcdPoint center;
    private double semiA;
    private double semiB;
    private double rotAngle;
    private ILcdEllipsoid ellipsoid;

    /**
     * Reused output buffer. Each eval overwrites it, so callers must read it before the next eval.
     */
    private TLcdLonLatPoint resultPoint = new TLcdLonLatPoint();

    /**
     * Evaluates the function for the given value.
     *
     * @param aS The value.
     *
     * @return The value of the function, for the given input.
     */
    @Override
    public double eval(double aS) {
      // aS is a fraction of the full rhumb line: 0 is the start point and 1 is the end.
      ellipsoid.rhumblinePointSFCT(startPoint, aS * rhumblineDistance, azimuth, resultPoint);
      double azim = ellipsoid.forwardAzimuth2D(center, resultPoint) * TLcdConstant.RAD2DEG;
      double dist = ellipsoid.geodesicDistance(center, resultPoint);
      // Negative means inside the ellipse. The ellipse radius is taken in the direction 90 -
      // azimuth - rotation, which converts the geodesic azimuth into the math-style angle of the
      // rotated ellipse.
      double ellipticalDistance = TLcdCartesian.ellipticalDistance2D(semiA, semiB, 90. - azim - rotAngle);
      return dist - ellipticalDistance;
    }
  }

  private boolean intersectsAroundMaximum(RhumblineDistanceFunction aDistanceFunction,
                                          double aMinNaturalS, double aMaxNaturalS, ILcdPoint aCenter,
                                          double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid,
                                          double aTolerance, boolean aIntersectionTestOnly,
                                          ILinPointList aPointListSFCT) {
    double max_distance_coord = EllipsoidalShapeUtil.findExtremumWithAcceptance(aDistanceFunction, aMinNaturalS, aMaxNaturalS, aTolerance, true, false, null);
    // The extremum search returns only a coordinate, so its value is obtained with a separate
    // evaluation.
    double max_distance_value = aDistanceFunction.eval(max_distance_coord);

    boolean intersects1;
    // If even the maximum is negative, the segment stays inside the ellipse and never touches it.
    if (max_distance_value < 0) {
      return false;
    } else {
      // Intersect everything to the left
      double zero1 = EllipsoidalShapeUtil.findRoot(aDistanceFunction, aMinNaturalS, max_distance_coord, aTolerance);
      aDistanceFunction.eval(zero1);
      intersects1 = isOnArc(aDistanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aEllipsoid, aIntersectionTestOnly, aPointListSFCT);
      if (intersects1 && aIntersectionTestOnly) {
        return true;
      }

      // Intersect everything to the right.
      double zero2 = EllipsoidalShapeUtil.findRoot(aDistanceFunction, max_distance_coord, aMaxNaturalS, aTolerance);
      aDistanceFunction.eval(zero2);
      boolean intersects2 = isOnArc(aDistanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aEllipsoid, aIntersectionTestOnly, aPointListSFCT);

      return intersects1 || intersects2;
    }
  }

  private boolean intersectsAroundMinimum(RhumblineDistanceFunction aDistanceFunction,
                                          double aMinNaturalS, double aMaxNaturalS, ILcdPoint aCenter,
                                          double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid,
                                          double aTolerance, boolean aIntersectionTestOnly,
                                          ILinPointList aPointListSFCT) {
    double min_distance_coord = EllipsoidalShapeUtil.findExtremumWithAcceptance(aDistanceFunction, aMinNaturalS, aMaxNaturalS, aTolerance, false, false, null);
    double min_distance_value = aDistanceFunction.eval(min_distance_coord);

    boolean intersects1;
    // If even the minimum is positive, the segment stays outside the ellipse.
    if (min_distance_value > 0) {
      return false;
    } else {
      // Intersect everything to the left
      double zero1 = EllipsoidalShapeUtil.findRoot(aDistanceFunction, aMinNaturalS, min_distance_coord, aTolerance);
      aDistanceFunction.eval(zero1);
      intersects1 = isOnArc(aDistanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aEllipsoid, aIntersectionTestOnly, aPointListSFCT);
      if (intersects1 && aIntersectionTestOnly) {
        return true;
      }

      // Intersect everything to the right.
      double zero2 = EllipsoidalShapeUtil.findRoot(aDistanceFunction, min_distance_coord, aMaxNaturalS, aTolerance);
      aDistanceFunction.eval(zero2);
      boolean intersects2 = isOnArc(aDistanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aEllipsoid, aIntersectionTestOnly, aPointListSFCT);

      return intersects1 || intersects2;
    }
  }

  private boolean isOnArc(final ILcdPoint aResultPoint, final ILcdPoint aCenter, final double aStartAngle,
                          final double aArcAngle, final ILcdEllipsoid aEllipsoid,
                          final boolean aIntersectionTestOnly, final ILinPointList aPointListSFCT) {
    // A sweep of 360 degrees or more covers every direction, so the azimuth test is skipped.
    boolean arcSegmentContainsAngle = Math.abs(aArcAngle) >= 360.;
    if (!arcSegmentContainsAngle) {
      double azim = aEllipsoid.forwardAzimuth2D(aCenter, aResultPoint) * TLcdConstant.RAD2DEG;
      // The geodesic azimuth (clockwise from north) is converted into the arc's
      // counter-clockwise-from-east angle.
      arcSegmentContainsAngle = TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90.0 - azim);
    }

    if (arcSegmentContainsAngle) {
      if (!aIntersectionTestOnly) {
        EllipsoidalShapeUtil.addPoint(aResultPoint, aPointListSFCT);
      }
      return true;
    }

    return false;
  }
}
