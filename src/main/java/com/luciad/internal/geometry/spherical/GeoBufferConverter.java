package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinEllipsoidCircleUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinLonLatCircularArcUtil;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.util.TLcdConstant;

/**
 * Utility class with general methods to support GeoBuffer topologies for
 * the spherical topologies.
 *
 */
class GeoBufferConverter {

  /**
   * Absolute threshold for isApproximatelyEqual. The test is strict, so a difference of exactly
   * 1e-10 does not count as equal.
   */
  private static final double EPSILON = 1e-10;

  /**
   * Function evaluated by findRootBrent and the extremum searches, once per iteration plus the
   * initial evaluations.
   */
  interface ScalarFunction {

    double eval(double aX);

  }

  /**
   * Early-stop test for findExtremumWithAcceptance. It receives the function value with its
   * original sign, even when maximizing.
   */
  interface ValueAcceptor {

    boolean accept(double aValue);

  }

  /**
   * Creates a spherical ellipsoid with the given radius.
   *
   * @param aRadius the radius
   * @return the spherical ellipsoid
   */
  static TLcdEllipsoid createSphericalEllipsoid(double aRadius) {
    // Equal semi-axes make the ellipsoid a sphere, which the arc and circle helpers below require.
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeAB(aRadius, aRadius);
    return ellipsoid;
  }

  /**
   * Returns the center and radius of the given spherical circular arc in WGS84
   * lon/lat coordinates, and returns the result in the given point. The aEllipsoid
   * parameter is used for the computations, so if an ellipsoid is passed, it has to be spherical.
   *
   * @param aCircularArc the spherical circular arc
   * @param aEllipsoid   an ellipsoid
   * @param aResult      the result point
   * @return the radius
   */
  static double getCircularArcCenterAndRadius(ILcdCurve aCircularArc, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult) {
    // Only the three listed arc types are supported; any other curve throws
    // IllegalArgumentException. The same rule holds in the next two methods.
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinLonLatCircularArcUtil.getCenterAndRadius((ILcdCircularArcByCenterPoint) aCircularArc, aEllipsoid, aResult);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinLonLatCircularArcUtil.getCenterAndRadius((ILcdCircularArcByBulge) aCircularArc, aEllipsoid, aResult);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinLonLatCircularArcUtil.getCenterAndRadius((ILcdCircularArcBy3Points) aCircularArc, aEllipsoid, aResult);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Returns the start angle of the given spherical circular arc. The aEllipsoid
   * parameter is used for the computations, so if an ellipsoid is passed, it has to represent
   * a sphere (e.g. aEllipsoid.getA() == aEllipsoid.getB()).
   *
   * @param aCircularArc the spherical circular arc
   * @param aEllipsoid the spherical ellipsoid
   * @return the start angle in degrees
   */
  static double getCircularArcStartAngle(ILcdCurve aCircularArc, ILcdEllipsoid aEllipsoid) {
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinLonLatCircularArcUtil.getStartAngle((ILcdCircularArcByCenterPoint) aCircularArc, aEllipsoid);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinLonLatCircularArcUtil.getStartAngle((ILcdCircularArcByBulge) aCircularArc, aEllipsoid);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinLonLatCircularArcUtil.getStartAngle((ILcdCircularArcBy3Points) aCircularArc, aEllipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Returns the size of the arc angle of the given spherical circular arc in degrees.
   * The aEllipsoid parameter is used for the computations, so if an ellipsoid is passed,
   * it has to represent a sphere (e.g. aEllipsoid.getA() == aEllipsoid.getB()).
   *
   * @param aCircularArc the spherical circular arc
   * @param aEllipsoid the spherical ellipsoid
   * @return the size of the arc angle of the given spherical circular arc in degrees
   */
  static double getCircularArcAngle(ILcdCurve aCircularArc, ILcdEllipsoid aEllipsoid) {
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinLonLatCircularArcUtil.getArcAngle((ILcdCircularArcByCenterPoint) aCircularArc, aEllipsoid);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinLonLatCircularArcUtil.getArcAngle((ILcdCircularArcByBulge) aCircularArc, aEllipsoid);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinLonLatCircularArcUtil.getArcAngle((ILcdCircularArcBy3Points) aCircularArc, aEllipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Returns the center and radius of the given spherical circle in WGS84 lon/lat coordinates,
   * and returns the result in the given point. The aEllipsoid parameter is used for the
   * computations, so if an ellipsoid is passed, it has to be spherical.
   *
   * @param aCircle the spherical circle
   * @param aEllipsoid a spherical ellipsoid
   * @param aResult the result point
   * @return the radius
   */
  public static double getCircleCenterAndRadius(ILcdShape aCircle, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult) {
    // An ILcdCircle is checked first and answered from its own center and radius, without using
    // aEllipsoid. Only ILcdCircleBy3Points uses the ellipsoid.
    if (aCircle instanceof ILcdCircle) {
      aResult.move2D(((ILcdCircle) aCircle).getCenter());
      return ((ILcdCircle) aCircle).getRadius();
    } else if (aCircle instanceof ILcdCircleBy3Points) {
      return TLinEllipsoidCircleUtil.getCenterAndRadius((ILcdCircleBy3Points) aCircle, aEllipsoid, aResult);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircle + " is not an ILcdCircle or ILcdCircleBy3Points.");
    }
  }

  /**
   * Computes the buffer polygon contours of the given buffer shape.
   * <p>
   * The result is a complex polygon containing one or multiple polygons.
   * </p>
   *
   * @param aShape   {@link ILcdGeoBuffer}, {@link TLcdLonLatBuffer} or {@link ILcdVariableGeoBuffer}
   * @param aEllipsoid an ILcdEllipsoid
   * @return the buffer polygon contour
   * @throws IllegalArgumentException if aShape is not one of the supported buffers
   */
  static ILcdComplexPolygon createBufferContour(ILcdShape aShape,
                                                ILcdEllipsoid aEllipsoid) {
    // The order of the instanceof checks decides which conversion a shape gets. A TLcdLonLatBuffer
    // yields exactly one polygon and ignores aEllipsoid, while the other types may yield several.
    if (aShape instanceof ILcdGeoBuffer) {
      return TLcdEllipsoidUtil.computeBufferContour2D((ILcdGeoBuffer) aShape, aEllipsoid);
    } else if (aShape instanceof TLcdLonLatBuffer) {
      return new TLcdComplexPolygon(new ILcdPolygon[]{ ((TLcdLonLatBuffer) aShape).getContour() });
    } else if (aShape instanceof ILcdVariableGeoBuffer) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aShape;
      return TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic(buffer, aEllipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aShape + " is not an ILcdGeoBuffer or TLcdLonLatBuffer.");
    }
  }

  /**
   * Returns whether the given center and ellipse dimensions describe an ellipse that contains the given point.
   *
   * @param aCenter        the center point of the ellipse
   * @param aA             the first axis length of the ellipse (in meters)
   * @param aB             the second axis length of the ellipse (in meters)
   * @param aRotAngle      the rotation of the ellipse (in degrees)
   * @param aPoint         the point to check
   * @param aEarthRadius   the radius of the Earth (in meters)
   * @return <code>true</code> if the point is within the ellipse or on its boundary, <code>false</code> if the point is outside of the ellipse
   */
  static boolean isWithinEllipse(ILcdPoint aCenter, double aA, double aB, double aRotAngle, ILcdPoint aPoint, double aEarthRadius) {
    // Get the distance between the center and the point (in meters)
    double dist = TLcdSphereUtil.greatCircleDistance(aCenter, aPoint) * TLcdConstant.DEG2RAD * aEarthRadius;
    // Within min(aA, aB) no direction test is needed, which skips the azimuth computation. Beyond
    // it, 90 - azimuth - rotation turns a compass azimuth (clockwise from north) into an angle
    // counterclockwise from east, taken relative to the rotated ellipse.
    if (dist <= Math.min(aA, aB)) {
      // Easy case: the point is within the minimum sized ellipse.
      return true;
    }
    // If the point is inside or on the edge of the rotated ellipse will be determined by looking at
    // the distance between the center and the boundary of the ellipse in the same direction as the
    // given point and then comparing this distance to the actual distance.
    // Azimuth between the ellipse's center and the point (in degrees).
    double azim = TLcdSphereUtil.forwardAzimuth2D(aCenter, aPoint) * TLcdConstant.RAD2DEG;
    // Calculate the distance from the center of the ellipse to the ellipse's boundary in the given direction.
    double dist_ellips = TLcdCartesian.ellipticalDistance2D(aA, aB, 90 - azim - aRotAngle);
    // The point lies within the ellipse if the distance between this point and the center of the ellipse
    // is not larger than the distance from the center of the ellipse to the ellipse's boundary in the given direction
    return dist <= dist_ellips;
  }

  /**
   * Searches along the great circle segment from P1 towards P2 for the point at which the ratio between
   * its distance to the ellipse center and the ellipse's extent in that direction is minimal, and stores
   * that point in {@code aResultSFCT}.
   *
   * @param aP1            the first point of the segment
   * @param aP2            the second point of the segment
   * @param aCenter        the center of the ellipse
   * @param aA             the first axis of the ellipse (in meters)
   * @param aB             the second axis of the ellipse (in meters)
   * @param aRotAngle      the rotation of the ellipse (in degrees)
   * @param aRadius        the radius of the Earth (in meters)
   * @param aRelativeTolerance the tolerance as a fraction of the segment length
   * @param aAbsoluteTolerance the tolerance in meters
   * @param aResultSFCT    the found point
   * @return the minimal ratio found, or, when the two points lie within the tolerance of each other,
   *         the great-circle distance (in meters) between {@code aCenter} and {@code aP1}
   */
  static double searchEllipseBoundaryPoint(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aCenter,
                                            double aA, double aB, double aRotAngle,
                                            double aRadius, double aRelativeTolerance, double aAbsoluteTolerance,
                                            ILcd2DEditablePoint aResultSFCT) {
    // Distance between the two points (in meters)
    final double dist12 = TLcdSphereUtil.greatCircleDistance(aP1, aP2) * TLcdConstant.DEG2RAD * aRadius;
    // Tolerance (in meters):
    double tolerance = Math.max(aAbsoluteTolerance, aRelativeTolerance * dist12);
    // Zero tolerance would make tol_frac zero and Math.log(0) negative infinity, leaving MAXSTEPS
    // meaningless. The fallback scales with the radius: 6371000 m gives about 0.99998 m, which is
    // then snapped to 1.0.
    if (tolerance == 0.0) {
      // Use a small tolerance in meters
      tolerance = aRadius / TLcdConstant.EARTH_RADIUS;
      // Snap to exactly 1 meter when the radius is close to EARTH_RADIUS.
      if (tolerance <= 1.1 && tolerance >= 0.9) {
        tolerance = 1.0;
      }
    }
    // This also guards the divisions by dist12 below. The value returned here is a distance in
    // meters, not a ratio.
    if (dist12 <= tolerance) {
      // Points are very close together, just return one of them.
      aResultSFCT.move2D(aP1);
      // Calculate the great circle distance between the center and this point (in meters)
      return TLcdSphereUtil.greatCircleDistance(aCenter, aP1) * TLcdConstant.DEG2RAD * aRadius;
    }
    // Azimuth between p1 and p2 (in degrees)
    final double azim12 = TLcdSphereUtil.forwardAzimuth2D(aP1, aP2) * TLcdConstant.RAD2DEG;
    // Search the segment between p1 and p2 for the minimum of the function
    //      f(x) = dG(c,p(x)) / dE(c,p(x)) * (pi / 180) * r,
    // where 'dG(c,p)' is the great-circle distance between c and p (in degrees) and dE(c,p) is the
    // elliptical distance from c to the ellipse's boundary in the direction of p (in meters).
    // Here c is the center point of the ellipse and r (in meters) is the radius of the Earth. p(x)
    // represents the point at fraction x along the segment from p1 towards p2.
    // Brent's method is used, combining golden section search with parabolic interpolation.
    // Tolerance (in fraction):
    double tol_frac = tolerance / dist12;
    // Start searching at the segment between p1 and p2 (in fraction)
    double a = 0;
    // The bracket [a, b] is in segment fractions, with 0 at aP1 and 1 at aP2. Example: tol_frac
    // 0.001 gives ceil(ln 0.001 / ln 0.381966) = ceil(7.18) = 8, so MAXSTEPS = 2 * 8 + 1 = 17.
    double b = 1;
    // The golden ratio conjugate squared.
    double r = (3 - Math.sqrt(5)) / 2;
    // Twice the number of golden section reductions needed to reach the tolerance, plus one.
    final int MAXSTEPS = 2 * (int) Math.ceil(Math.abs(Math.log(tol_frac) / Math.log(r))) + 1;
    // Initial estimate.
    double v = r;
    // Calculate the point along the segment between p1 and p2 at this position (in fraction)
    TLcdSphereUtil.greatCirclePointSFCT(aP1, v * dist12 * TLcdConstant.RAD2DEG / aRadius, azim12, aResultSFCT);
    // Calculate the azimuth between the center and this point (in degrees)
    double azim = TLcdSphereUtil.forwardAzimuth2D(aCenter, aResultSFCT) * TLcdConstant.RAD2DEG;
    // Evaluate the function:
    double fv = TLcdSphereUtil.greatCircleDistance(aCenter, aResultSFCT)
                / TLcdCartesian.ellipticalDistance2D(aA, aB, 90 - azim - aRotAngle) * TLcdConstant.DEG2RAD * aRadius;
    // Best estimate so far:
    double x = v;
    // 'w' will hold the second-to-last best estimate, initialize with same as v.
    double w = v;
    // All three estimates start at fraction r ≈ 0.382 with one shared value. f is the center
    // distance divided by the ellipse extent in that direction, so f <= 1 means the point lies
    // within the ellipse, as in isWithinEllipse. Positions reach greatCirclePointSFCT as degrees:
    // fraction * dist12 * 180/pi / radius.
    double fx = fv;
    double fw = fv;
    // Search the minimum
    for (int i = 0; i < MAXSTEPS; i++) {
      // The range for the search at this stage:
      double range = b - a;
      // The middle of this range:
      double middle_range = (a + b) / 2;
      // Actual tolerance, relative to x plus a third of the requested tolerance.
      double tol_act = 1e-12 * Math.abs(x) + tol_frac / 3;
      // Golden section step by default.
      double p, q, t, new_step;
      // Here x stays in [0, 1]. Left of the middle it steps toward b, otherwise toward a, so the
      // golden step goes into the larger part of the bracket.
      new_step = r * (Math.abs(x) < middle_range ? b - x : a - x);

      // Stop if the range is small enough:
      if (range / 2 + Math.abs(x - middle_range) <= 2 * tol_act) {
        // Stops once every point of the bracket is within 2 * tol_act of x.
        return fx;
      }

      // A parabola is tried only when x and w are at least tol_act apart, so the three points are
      // not degenerate.
      if (Math.abs(x - w) >= tol_act) {
        // Parabolic interpolation, using the points x, w and v.
        t = (x - w) * (fx - fv);
        q = (x - v) * (fx - fw);
        p = (x - v) * q - (x - w) * t;
        q = 2 * (q - t);
        if (q > 0) {
          // Keeps q non-negative, so the step p / q carries its sign in p.
          p = -p;
        } else {
          q = -q;
        }
        // If the new x falls in [a,b] and the step isn't too large, it is accepted.
        if (Math.abs(p) < Math.abs(new_step * q) &&
            p > q * (a - x + 2 * tol_act) &&
            p < q * (b - x - 2 * tol_act)) {
          // The parabolic step is accepted only if it is shorter than the golden step and keeps t
          // at least 2 * tol_act inside [a, b].
          new_step = p / q;
        }
      }
      // A step below tol_act would evaluate a point indistinguishable from x. It is widened to
      // tol_act with its sign kept, and a zero step becomes -tol_act.
      if (Math.abs(new_step) < tol_act) {
        // The new step must not be too small.
        if (new_step > 0) {
          new_step = +tol_act;
        } else {
          new_step = -tol_act;
        }
      }
      // The new value that x will take:
      t = x + new_step;
      // Calculate the point along the segment between p1 and p2 at this position
      TLcdSphereUtil.greatCirclePointSFCT(aP1, t * dist12 * TLcdConstant.RAD2DEG / aRadius, azim12, aResultSFCT);
      // Calculate the azimuth between the center and this point (in degrees)
      azim = TLcdSphereUtil.forwardAzimuth2D(aCenter, aResultSFCT) * TLcdConstant.RAD2DEG;
      // Evaluate the function:
      double ft = TLcdSphereUtil.greatCircleDistance(aCenter, aResultSFCT)
                  / TLcdCartesian.ellipticalDistance2D(aA, aB, 90 - azim - aRotAngle) * TLcdConstant.DEG2RAD * aRadius;
      // Update a, b, v, w, x and their function values.
      if (ft <= fx) {
        // When t is no worse than x, the bracket shrinks to the side of x that holds t. The
        // history then shifts: w becomes the previous best and v the one before it.
        if (t < x) b = x;
        else a = x;
        v = w;
        w = x;
        x = t;
        fv = fw;
        fw = fx;
        fx = ft;
      } else {
        // When t is worse than x, it still narrows the bracket. It replaces w or v only when it
        // ranks among the best points seen.
        if (t < x) a = t;
        else b = t;
        if (ft <= fw || w == x) {
          v = w;
          w = t;
          fv = fw;
          fw = ft;
        } else if (ft <= fw || v == x || v == w) {
          v = t;
          fv = ft;
        }
      }
    }
    // Reached only when MAXSTEPS runs out, and returns the best ratio found.
    return fx;
  }

  /**
   * Adds the given lon, lat tuple (in degrees) to the given list of points, if it
   * represents a new point in the given list.
   *
   * @param aX the lon (in degrees)
   * @param aY the lat (in degrees)
   * @param aPointListSFCT the list to which the lon, lat point has to be added, if necessary
   */
  static void addLonLatIfNew(double aX, double aY, ILinPointList aPointListSFCT) {
    // Each call is a linear scan, so adding n points costs O(n²) comparisons. A point within 5e-10
    // degrees of an existing one is dropped, including across the ±180 seam.
    for (int i = 0; i < aPointListSFCT.getPointCount(); i++) {
      ILcdPoint point = aPointListSFCT.getPoint(i);
      if (isSameLonLat(aX, aY, point.getX(), point.getY())) {
        return;
      }
    }

    // The list creates the point, which is then moved to aX, aY.
    aPointListSFCT.createAndAddPoint().move2D(aX, aY);
  }

  /**
   * Adds the given point to the given list of points, if it represents a new
   * point in the given list.
   *
   * @param aPoint the point
   * @param aPointListSFCT the list to which the point has to be added, if necessary
   */
  static void addPointIfNew(ILcdPoint aPoint, ILinPointList aPointListSFCT) {
    addLonLatIfNew(aPoint.getX(), aPoint.getY(), aPointListSFCT);
  }

  /**
   * Returns whether the given coordinates represent the same lon, lat point.
   * <p/>
   * Due to limitations in number representation, it is possible that the longitude and
   * latitude are not calculated exactly. This method determines whether 2
   * lon, lat tuples should be considered similar.
   *
   * @param aX1 the first x
   * @param aY1 the first y
   * @param aX2 the second x
   * @param aY2 the second y
   * @return <code>true</code> if the coordinates represent the same lon, lat point
   */
  static boolean isSameLonLat(double aX1, double aY1, double aX2, double aY2) {
    // 5e-10 degrees is about 0.056 mm of arc on a 6371 km sphere.
    final double tol = 5.0E-10;
    // Latitude is compared first. A longitude difference near 360 also matches, e.g. -180 and 180,
    // so longitudes are assumed to lie within one 360-degree range.
    if (Math.abs(aY2 - aY1) > tol) {
      return false;
    } else {
      double abs_lon_diff = Math.abs(aX2 - aX1);
      return abs_lon_diff <= tol || Math.abs(360 - abs_lon_diff) <= tol;
    }
  }

  /**
   * Checks for "similarity" of 2 doubles in the context of spherical geometry.
   *
   * @param aX the first parameter
   * @param aY the second parameter
   * @return true if the parameters are similar, false otherwise
   */
  static boolean isApproximatelyEqual(double aX, double aY) {
    // Absolute difference, so the same threshold applies whether the values are degrees or
    // cosines.
    return Math.abs(aX - aY) < EPSILON;
  }

  /**
   * Checks whether the line segment between the given points is part of a geodetic
   * line that lies on the meridian or one of the poles.
   *
   * @param aP1 the first point (in degrees)
   * @param aP2 the second point (in degrees)
   * @return true if the line segment lies on the meridian or one of the poles
   */
  static boolean isMeridianOrPole(ILcdPoint aP1, ILcdPoint aP2) {
    // normalizeAngle lets a longitude difference such as 360 count as the same meridian. A cosine
    // near zero marks a pole, where every meridian meets, so any segment ending there follows a
    // meridian.
    return isApproximatelyEqual(TLcdCartesian.normalizeAngle(aP1.getX() - aP2.getX()), 0) || // meridian
           isApproximatelyEqual(aP1.getCosY(), 0) || // pole 1
           isApproximatelyEqual(aP2.getCosY(), 0); // pole 2
  }

  /**
   * Checks whether the line segment between the given points is part of an equator.
   *
   * @param aP1 the first point (in degrees)
   * @param aP2 the second point (in degrees)
   * @return true if the line segment is in the equator
   */
  static boolean isOnEquator(ILcdPoint aP1, ILcdPoint aP2) {
    // Both endpoint latitudes must be within EPSILON of 0 degrees.
    return isApproximatelyEqual(aP1.getY(), 0) && isApproximatelyEqual(aP2.getY(), 0);
  }

  /**
   * Checks whether the given shape is a curve with the interpolation attribute
   * "rhumb".
   *
   * @param aS the shape
   * @return true if the shape is a curve with the interpolation "rhumb"
   */
  static boolean isRhumbLine(ILcdShape aS) {
    // Putting the literal first makes a null interpolation return false instead of throwing.
    return aS instanceof ILcdCurve && "rhumb".equals(((ILcdCurve) aS).getInterpolation());
  }

  /**
   * Search a root of the function using R. P. Brent's method, combining bisection
   * and inverse quadratic interpolation.
   * <p>
   * see "Algorithms for Minimization without Derivatives", Richard P.Brent
   * <p>
   *
   * @param aFunction               A function which passes it's value.
   * @param a                       one end of the search interval.
   * @param b                       other end of the search interval.
   * @param aAbsolutePrecision      absolutePrecision
   * @return point approximating the root of the function
   */
  static double findRootBrent(ScalarFunction aFunction, double a, double b, double aAbsolutePrecision) {
    // initialize points, call function
    double fa = aFunction.eval(a);
    // Precondition: f(a) and f(b) bracket a root, and b and c are kept on opposite sides of it
    // throughout.
    double fb = aFunction.eval(b);

    // c starts at a, so [b, c] is the first bracket. MAXSTEPS counts halvings of a unit interval:
    // precision 1e-6 gives ceil(19.93) + 1 = 21. After that many iterations the current b is
    // returned, converged or not.
    double c = a;
    double fc = fa;

    // The number of steps for the bisection part, from the intervals defined as
    // [a,b] and [b,c], 'b' reducing to aAbsolutPrecision required.
    final int MAXSTEPS = (int) Math.ceil(Math.abs(Math.log(aAbsolutePrecision) / Math.log(2))) + 1;

    // now iterate
    for (int i = 0; i < MAXSTEPS; i++) {
      // swap the points if c has the smaller function value
      double prev_step = b - a; // Interval to the previous iteration step.
      // The swap keeps b as the point with the smallest |f|. Afterwards a equals c, which selects
      // the secant branch below.
      if (Math.abs(fc) < Math.abs(fb)) {
        a = b;
        b = c;
        c = a;
        fa = fb;
        fb = fc;
        fc = fa;
      }
      // convergence control - interval length
      double tol_act = 2.0 * 1.e-16 * Math.abs(b) + aAbsolutePrecision / 2.0;
      // new step is half distance from b to c
      double new_step = (c - b) / 2.0;
      // stop, if tolerance achieved
      if (Math.abs(new_step) <= tol_act || fb == 0.0) {
        // Stops when half the bracket is within tolerance or b is an exact root.
        break;
      }
      // try interpolation, if conditions are fulfilled
      if (Math.abs(prev_step) >= tol_act && Math.abs(fa) > Math.abs(fb)) {
        // Interpolation is tried only when the previous step was not tiny and moved toward a
        // smaller |f|.
        double cb = c - b;
        double p, q;
        // We have a particular simple case with linear interpolation, when a == c
        if (a == c) {
          // With two distinct points this is a secant step. fa is nonzero here because |fa| >
          // |fb|.
          double t1 = fb / fa;
          p = cb * t1;
          q = 1.0 - t1;
        } else // otherwise we need to calculate standard quadratic inverse interpolation
        {
          // Inverse quadratic interpolation through a, b and c. fc is nonzero because |fc| >= |fb|
          // and fb is nonzero at this point.
          q = fa / fc;
          double t1 = fb / fc;
          double t2 = fb / fa;
          p = t2 * (cb * q * (q - t1) - (b - a) * (t1 - 1.0));
          q = (q - 1.0) * (t1 - 1.0) * (t2 - 1.0);
        }
        // correction sign
        if (p > 0) {
          // Keeps p non-negative, so the direction is carried in q.
          q = -q;
        } else {
          p = -p;
        }
        // check x falls in interval of approximation
        // check for not too small or large values (i.e. inversion of q or polynom almost singular)
        if (p < (0.75 * cb * q - Math.abs(tol_act * q) / 2.0)
            && p < Math.abs(prev_step * q / 2.0)) {
          // The interpolated step is used only if it stays within three quarters of the way toward
          // c and is below half the previous step; otherwise bisection is kept.
          new_step = p / q;
        }
      }
      // new step must be not too small, otherwise tolerance fulfilled immediately
      if (Math.abs(new_step) < tol_act) {
        // Widens a too-small step to tol_act with its sign kept; a zero step becomes -tol_act.
        if (new_step > 0) {
          new_step = tol_act;
        } else {
          new_step = -tol_act;
        }
      }
      // move a,b, fa
      a = b;
      fa = fb;
      b += new_step;
      fb = aFunction.eval(b);
      // replace c by a if fb and fc have the same sign, so that b and c bracket the root
      if ((fb > 0.0 && fc > 0.0) || (fb < 0.0 && fc < 0.0)) {
        // Restores the bracket so that b and c have opposite signs again.
        c = a;
        fc = fa;
      }
    }
    return b;
  }

  /**
   * Search function extrema using R. P. Brent's method, combined from golden section search
   * and quadratic interpolation of three points.
   * <p>
   * see "Algorithms for Minimization without Derivatives", Richard P.Brent
   * <p>
   *
   * @param aFunction               A function which passes it's value.
   * @param aMin                    Range search start (function argument).
   * @param aMax                    Range search end (function argument).
   * @param aAbsolutePrecision      How close points must be (function arguments).
   * @param aMaximum                Whether the function should be minimized or maximized.
   * @return the function value at the found extremum
   */
  static double findExtremum(ScalarFunction aFunction,
                             double aMin, double aMax,
                             double aAbsolutePrecision, boolean aMaximum) {
    // Always returns the function value, with no early stop.
    return findExtremumWithAcceptance(aFunction, aMin, aMax, aAbsolutePrecision, aMaximum, true, null);
  }

  /**
   * Search function extrema using R. P. Brent's method, combined from golden section search
   * and quadratic interpolation of three points.
   * <p>
   * see "Algorithms for Minimization without Derivatives", Richard P.Brent
   * <p>
   *
   * @param aFunction               A function which passes it's value.
   * @param aMin                    Range search start (function argument).
   * @param aMax                    Range search end (function argument).
   * @param aAbsolutePrecision      How close points must be (function arguments).
   * @param aMaximum                Whether the function should be minimized or maximized.
   * @param aReturnFunctionEvaluation
   *         Whether the function should return the function evaluation (if true)
   *         or the argument value (if false).
   * @param aAcceptFunction
   *         An optional function that allows to decide if the search can be interrupted
   *         (returning the current argument value or function evaluation).
   *         The search stops as soon as it accepts the function evaluation in the current best point.
   * @return the function evaluation or the position of the found extremum
   */
  static double findExtremumWithAcceptance(ScalarFunction aFunction,
                                           double aMin, double aMax,
                                           double aAbsolutePrecision,
                                           boolean aMaximum,
                                           boolean aReturnFunctionEvaluation,
                                           ValueAcceptor aAcceptFunction) {
    double sign = 1;

    // Maximizing minimizes -f, so the loop below always minimizes and the sign is restored on
    // return.
    if (aMaximum) {
      sign = -1;
    }
    double a = aMin;
    double b = aMax;

    // Same constant as r in searchEllipseBoundaryPoint, ≈ 0.381966. MAXSTEPS depends only on the
    // precision, not on aMax - aMin: 1e-4 gives ceil(9.57) = 10, so 21 steps.
    double phi = (3 - Math.sqrt(5)) / 2;

    // Twice the number of golden section reductions needed to reach
    // aAbsolutePrecision, plus one.
    final int MAXSTEPS = 2 *
                         (int) Math.ceil(Math.abs(Math.log(aAbsolutePrecision) / Math.log(phi))) + 1;

    // The best estimate for extremum.
    double x = a + phi * (b - a);

    // Second-to-last best estimates for extremum.
    double v = x;
    // v and w start equal to x, so the first step is always a golden section step.
    double w = x;

    // Function value at x.
    double fx = sign * aFunction.eval(x);

    // Function values for v,w
    double fv = fx;
    double fw = fx;

    // now iterate
    for (int i = 0; i < MAXSTEPS; i++) {
      // The range for the search at this stage:
      double range = b - a;
      // The middle of this range:
      double middle_range = (a + b) / 2;
      // Actual tolerance, relative to x plus a third of the requested precision.
      double tol_act = 1e-12 * Math.abs(x) + aAbsolutePrecision / 3;
      // Golden section step by default.
      double p, q, t, new_step;
      new_step = phi * (Math.abs(x) < middle_range ? b - x : a - x);

      // Acceptance is checked before the tolerance, so the initial point can end the search after
      // a single evaluation.
      if (aAcceptFunction != null && aAcceptFunction.accept(sign * fx)) {
        // Acceptable point found
        break;
      }
      // Check if the range is small enough
      if (Math.abs(x - middle_range) + range / 2 <= 2 * tol_act) {
        // Stop, because tolerance is fulfilled.
        break;
      }
      // A parabola through v, w and x is tried only when x and w are at least tol_act apart.
      if (Math.abs(x - w) >= tol_act) {
        // Parabolic interpolation using v, w and x
        t = (x - w) * (fx - fv);
        q = (x - v) * (fx - fw);
        p = (x - v) * q - (x - w) * t;
        q = 2 * (q - t);
        if (q > 0) {
          p = -p;
        } else {
          q = -q;
        }
        // If the new x falls in [a,b] and the step isn't too large, it is accepted.
        if (Math.abs(p) < Math.abs(new_step * q) &&
            p > q * (a - x + 2 * tol_act) &&
            p < q * (b - x - 2 * tol_act)) {
          // The step is accepted only if shorter than the golden step and keeping t at least 2 *
          // tol_act inside [a, b].
          new_step = p / q;
        }
      }
      if (Math.abs(new_step) < tol_act) {
        // The new step must not be too small.
        if (new_step > 0) {
          // A zero step becomes -tol_act.
          new_step = +tol_act;
        } else {
          new_step = -tol_act;
        }
      }

      // The new value that x will take
      t = x + new_step;
      double ft = sign * aFunction.eval(t);

      // Update a, b, v, w, x and their function values.
      if (ft <= fx) {
        // When t is no worse, the bracket shrinks toward t and the history shifts: w takes the
        // previous best and v the one before it.
        if (t < x) {
          b = x;
        } else {
          a = x;
        }
        v = w;
        w = x;
        x = t;
        fv = fw;
        fw = fx;
        fx = ft;
      } else {
        // When t is worse, it still becomes a bracket end.
        if (t < x) {
          a = t;
        } else {
          b = t;
        }
        if (ft <= fw || w == x) {
          v = w;
          w = t;
          fv = fw;
          fw = ft;
        } else if (ft <= fw || v == x || v == w) {
          v = t;
          fv = ft;
        }
      }
    }

    // Returns either f at the best point, with its original sign, or that point's argument.
    return aReturnFunctionEvaluation ? (sign * fx) : x;
  }
}
