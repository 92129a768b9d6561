package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Intersects rhumblines (also known as loxodromes or lines of constant azimuth) with
 * arcs on a sphere.
 */
class RhumblineArcIntersector {

  private static final double EPSILON = 1.0E-10;

  /**
   * Length of an arc along a parallel, in the units of the radius. The result does not depend on
   * the sign or order of the longitudes; for example a 90 degree span at latitude 60 on a unit
   * sphere gives 0.5 * PI / 2, about 0.785.
   */
  private static double parallelDistance(double aLon1, double aLon2, double aLatitude, double aRadius) {
    double dlon_rad = Math.abs(aLon2 - aLon1) * TLcdConstant.DEG2RAD;
    double phi_rad = aLatitude * TLcdConstant.DEG2RAD;
    double cos_phi = Math.cos(phi_rad);
    return aRadius * dlon_rad * cos_phi;
  }

  /**
   * Mercator northing, radius * ln(tan(45 + lat / 2)) with angles in degrees. It is 0 at the
   * equator and grows without bound toward the poles, so callers keep latitudes away from +/-90 or
   * accept infinities there.
   */
  private static double mercatorY(double aLatitude, double aRadius) {
    double t = Math.tan(Math.PI / 4 + aLatitude * Math.PI / 360.0);
    return aRadius * Math.log(t);
  }

  /**
   * Inverse of mercatorY: maps a Mercator northing back to a latitude in degrees. A northing of 0
   * gives latitude 0.
   */
  private static double inverseMercatorLatitude(double aY, double aRadius) {
    double t = Math.exp(-aY / aRadius);
    double two_atan_t = 2.0 * Math.atan(t);
    double chi_rad = Math.PI / 2.0 - two_atan_t;
    double chi = chi_rad * TLcdConstant.RAD2DEG;
    return chi;
  }

  /**
   * Evaluates if the rhumbline starting at the given point and spanning the given
   * longitude difference intersects the given arc.
   *
   * Longitude differences larger than 120&deg; are split into segments of at most
   * 120&deg;; differences of 360&deg; or more are limited to one full turn.
   *
   * @param aPoint            The first rhumbline point
   * @param aDeltaLon         The longitude difference of the second rhumbline point
   * @param aCenter           The arc center
   * @param aA                The a parameter of the arc
   * @param aB                The b parameter of the arc
   * @param aRotAngle         The rotation angle of the arc
   * @param aStartAngle       The start angle of the arc
   * @param aArcAngle         The arc angle of the arc
   * @param aRadius           The radius of the sphere.
   * @param aAbsoluteTolerance The absolute tolerance to find an intersection
   * @param aRelativeTolerance The tolerance relative to the rhumbline distance to
   *                           find an intersection.
   * @param aPointListSFCT    The list to store intersection points in
   * @param aIntersectionTestOnly If <code>true</code>, then exit from this method as soon
   *                              as an intersection is found.
   *
   * @return <code>true</code> if an intersection was found, <code>false</code> otherwise.
   */
  boolean intersectsTranslated(
      ILcdPoint aPoint,
      double aDeltaLon,
      ILcdPoint aCenter,
      double aA,
      double aB,
      double aRotAngle,
      double aStartAngle,
      double aArcAngle,
      double aRadius,
      double aAbsoluteTolerance,
      double aRelativeTolerance,
      ILinPointList aPointListSFCT,
      boolean aIntersectionTestOnly) {

    // Spans of up to 120 degrees are treated as one parallel segment with azimuth 90 or 270. The sign of
    // aDeltaLon is carried by the translated end point and the azimuth; the distance itself is unsigned.
    double abs_delta_lon = Math.abs(aDeltaLon);
    if (abs_delta_lon <= 120) {
      // Handle parallels separately
      double parallelDistance = parallelDistance(aPoint.getX(), aPoint.getX() + aDeltaLon, aPoint.getY(), aRadius);
      double parallelAzimuth = aDeltaLon < 0 ? 270.0 : 90.0;
      ILcd2DEditablePoint editablePoint = aPoint.cloneAs2DEditablePoint();
      editablePoint.translate2D(aDeltaLon, 0);
      return intersectsRhumbline(aPoint, editablePoint, parallelDistance, parallelAzimuth, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle,
                                 aRadius, aAbsoluteTolerance, aRelativeTolerance, aIntersectionTestOnly, aPointListSFCT);
    }

    // Splits into n equal pieces of at most 120 degrees each. For example, -250 gives n = 3 and
    // pieces of about -83.3 degrees.
    int n = (int) Math.ceil(abs_delta_lon / 120.0);
    double delta_lon = aDeltaLon / n;
    // From one full turn on, only three 120 degree pieces are tested, because further turns
    // retrace the same parallel. This overrides the split computed just above.
    if (aDeltaLon >= 360.0) {
      n = 3;
      delta_lon = 120.0;
    } else if (aDeltaLon <= -360.0) {
      n = 3;
      delta_lon = -120.0;
    }
    boolean intersects = false;
    for (int index = 0; index < n; index++) {
      ILcd2DEditablePoint editablePoint = aPoint.cloneAs2DEditablePoint();
      editablePoint.translate2D(index * delta_lon, 0);
      // Recursion ends because every piece is at most 120 degrees. Each piece starts index *
      // delta_lon east of the start point.
      intersects |= intersectsTranslated(editablePoint, delta_lon, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aRadius,
                                         aAbsoluteTolerance, aRelativeTolerance, aPointListSFCT, aIntersectionTestOnly);
      if (intersects && aIntersectionTestOnly) {
        return true;
      }
    }
    return intersects;
  }

  /**
   * @param aLon1             longitude of point 1, in degrees
   * @param aLat1             latitude of point 1, in degrees
   * @param aSinLat1          sine of latitude 1
   * @param aLon2             longitude of point 2, in degrees
   * @param aLat2             latitude of point 2, in degrees
   * @param aSinLat2          sine of latitude 2
   * @param aRadius           radius of the sphere
   * @return the Mercator azimuth in radians, in the range 0 to 2 PI.
   */
  private static double rhumblineAzimuth(
      double aLon1, double aLat1, double aSinLat1,
      double aLon2, double aLat2, double aSinLat2,
      double aRadius) {
    // At or near a pole the east-west direction is undefined and the Mercator northing diverges.
    // The azimuth is then due north (0) when heading to a higher latitude and due south (PI)
    // otherwise.
    if (90.0 - Math.abs(aLat1) < EPSILON ||
        90.0 - Math.abs(aLat2) < EPSILON) {
      return aLat1 < aLat2 ? 0.0 : Math.PI;
    }

    double dlon = aLon2 - aLon1;
    // Shifts the start longitude by a full turn so that the rhumbline takes the shorter way across
    // the antimeridian. For example, going from 170 to -170 yields dlon = +20 rather than -340.
    if (dlon > 180.0) {
      // wrap around the antimeridian
      aLon1 += 360.0;
    } else if (dlon < -180.0) {
      aLon1 -= 360.0;
    }

    double x1 = aRadius * aLon1 * TLcdConstant.DEG2RAD;
    double y1 = mercatorY(aLat1, aRadius);
    double x2 = aRadius * aLon2 * TLcdConstant.DEG2RAD;
    double y2 = mercatorY(aLat2, aRadius);

    // atan2(dx, dy) measures clockwise from north because the east offset is the first argument.
    // Negative results are moved into the 0 to 2 PI range.
    double az_rad = Math.atan2(x2 - x1, y2 - y1);
    if (az_rad < 0.0) {
      return az_rad + 2 * Math.PI;
    }
    return az_rad;
  }

  private static double meridianDistance(double aLatitude, double aRadius) {
    return aRadius * aLatitude * TLcdConstant.DEG2RAD;
  }

  /**
   *
   * @param aLon1             longitude of point 1, in degrees
   * @param aLat1             latitude of point 1, in degrees
   * @param aLon2             longitude of point 2, in degrees
   * @param aLat2             latitude of point 2, in degrees
   * @param aRadius           radius of the sphere
   * @return the distance along the rhumbline between point 1 and 2, in the units of the radius
   */
  private static double rhumblineDistanceCoords(double aLon1, double aLat1, double aLon2, double aLat2, double aRadius) {
    // For an almost constant latitude the general formula divides by a cosine near zero, so the
    // parallel length is used instead. Normalizing the longitude difference makes this the shorter
    // way around.
    if (Math.abs(aLat2 - aLat1) < 1.0E-8) {
      double dlon_rad = Math.abs(TLcdLonLatCoord.normalizeLon(aLon2 - aLon1)) * TLcdConstant.DEG2RAD;
      double phi_rad = aLat1 * TLcdConstant.DEG2RAD;
      double cos_phi = Math.cos(phi_rad);
      double sin_phi2 = 1.0 - cos_phi * cos_phi;
      return aRadius * dlon_rad * cos_phi;
    }

    double az_rad = rhumblineAzimuth(aLon1, aLat1, Math.sin(aLat1 * TLcdConstant.DEG2RAD),
                                     aLon2, aLat2, Math.sin(aLat2 * TLcdConstant.DEG2RAD),
                                     aRadius);
    double m1 = meridianDistance(aLat1, aRadius);
    double m2 = meridianDistance(aLat2, aRadius);

    // Meridional distance divided by cos(azimuth) gives the rhumbline length. This is well
    // conditioned here because nearly east-west courses were handled above.
    return (m2 - m1) / Math.cos(az_rad);
  }

  /**
   * Returns the length of a rhumbline between two points on a sphere.
   *
   * @param aP1 the start point.
   * @param aP2 the end point.
   * @param aRadius The radius of the sphere.
   *
   * @return the length of a rhumbline between two points on a sphere.
   */
  private static double rhumblineDistance(ILcdPoint aP1, ILcdPoint aP2, double aRadius) {
    return rhumblineDistanceCoords(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY(), aRadius);
  }


  /**
   * Returns the initial azimuth (degrees clockwise from North) for a rhumbline between two points on a sphere.
   *
   * @param aLon1 The lon of the start point in degrees.
   * @param aLat1 The lat of the start point in degrees.
   * @param aLon2 The lon of the end point in degrees.
   * @param aLat2 The lat of the end point in degrees.
   * @param aRadius The radius of the sphere.
   *
   * @return The initial azimuth (degrees clockwise from North) for a rhumbline between two points on a sphere.
   */
  private static double rhumblineAzimuthDegrees(double aLon1, double aLat1, double aLon2, double aLat2, double aRadius) {
    double az_rad = rhumblineAzimuth(aLon1, aLat1, Math.sin(aLat1 * TLcdConstant.DEG2RAD),
                                     aLon2, aLat2, Math.sin(aLat2 * TLcdConstant.DEG2RAD),
                                     aRadius);
    return az_rad * TLcdConstant.RAD2DEG;
  }

  /**
   * Returns the initial azimuth (degrees clockwise from North) for a rhumbline between two points on a sphere.
   *
   * @param aP1 the start point.
   * @param aP2 the end point.
   * @param aRadius The radius of the sphere.
   *
   * @return The initial azimuth (degrees clockwise from North) for a rhumbline between two points on a sphere.
   */
  private static double rhumblineAzimuthDegrees(ILcdPoint aP1, ILcdPoint aP2, double aRadius) {
    double az_rad = rhumblineAzimuth(aP1.getX(), aP1.getY(), aP1.getSinY(),
                                     aP2.getX(), aP2.getY(), aP2.getSinY(),
                                     aRadius);
    return az_rad * TLcdConstant.RAD2DEG;
  }

  /*
   * Intersects the arc geometry with the rhumbline.
   */
  boolean intersects(
      ILcdPoint aPoint1,
      ILcdPoint aPoint2,
      ILcdPoint aCenter,
      double aA,
      double aB,
      double aRotAngle,
      double aStartAngle,
      double aArcAngle,
      double aRadius,
      double aAbsoluteTolerance,
      double aRelativeTolerance,
      ILinPointList aPointListSFCT,
      boolean aIntersectionTestOnly) {

    double distance = rhumblineDistance(aPoint1, aPoint2, aRadius);
    double azimuth = rhumblineAzimuthDegrees(aPoint1, aPoint2, aRadius);
    return intersectsRhumbline(aPoint1, aPoint2, distance, azimuth, aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle,
                               aRadius, aAbsoluteTolerance, aRelativeTolerance, aIntersectionTestOnly, aPointListSFCT);
  }

  private boolean intersectsRhumbline(
      ILcdPoint aPoint1,
      ILcdPoint aPoint2,
      double aRhumblineDistance,
      double aAzimuth,
      ILcdPoint aCenter,
      double aA,
      double aB,
      double aRotAngle,
      double aStartAngle,
      double aArcAngle,
      double aRadius,
      double aAbsoluteTolerance,
      double aRelativeTolerance,
      boolean aIntersectionTestOnly,
      ILinPointList aPointListSFCT) {

    boolean cp1 = GeoBufferConverter.isWithinEllipse(aCenter, aA, aB, aRotAngle, aPoint1, aRadius);
    boolean cp2 = GeoBufferConverter.isWithinEllipse(aCenter, aA, aB, aRotAngle, aPoint2, aRadius);

    RhumblineDistanceFunction distanceFunction = new RhumblineDistanceFunction();
    distanceFunction.fPoint = aPoint1;
    distanceFunction.distance = aRhumblineDistance;
    distanceFunction.azimuth = aAzimuth;
    distanceFunction.center = aCenter;
    distanceFunction.semiMajor = aA;
    distanceFunction.semiMinor = aB;
    distanceFunction.rotAngle = aRotAngle;
    distanceFunction.radius = aRadius;

    // The larger of the absolute tolerance and the relative tolerance scaled by the rhumbline
    // length is used.
    double tolerance = Math.max(aAbsoluteTolerance, aRelativeTolerance * aRhumblineDistance);
    // Without any tolerance, the fallback is the radius divided by EARTH_RADIUS. When the radius is
    // within 10% of that value the fallback becomes exactly 1.
    if (tolerance == 0) {
      tolerance = aRadius / TLcdConstant.EARTH_RADIUS;
      if (tolerance <= 1.1 && tolerance >= 0.9) {
        tolerance = 1;
      }
    }
    // Converts the tolerance to the normalized parameter s in [0, 1] used by the distance
    // function. A zero rhumbline length makes this infinite or NaN.
    tolerance = tolerance / aRhumblineDistance;

    // With both ends inside the ellipse, the curve can only cross it by leaving and coming back.
    // So the signed distance is checked at its maximum.
    if (cp1 && cp2) {
      return intersectsAtMaximum(distanceFunction, 0, 1, aCenter, aStartAngle, aArcAngle, aRadius, tolerance, aIntersectionTestOnly, aPointListSFCT);
    } else {

      double lon_diff = TLcdLonLatCoord.normalizeLon(aPoint2.getX() - aPoint1.getX());
      // Over a long span the distance function may not be unimodal. The rhumbline is therefore
      // split at its Mercator midpoint, and each half is classified on its own.
      if (Math.abs(lon_diff) > 120.0) {
        // Calculate two rhumbline segments, using the middle point
        double lon = aPoint1.getX() + lon_diff / 2;
        double y1 = mercatorY(aPoint1.getY(), aRadius);
        double y2 = mercatorY(aPoint2.getY(), aRadius);
        // The Mercator midpoint lies on the rhumbline, because a rhumbline is straight in Mercator
        // coordinates.
        double y = (y1 + y2) / 2.0;
        double lat = inverseMercatorLatitude(y, aRadius);
        TLcdLonLatPoint lonLatPoint = new TLcdLonLatPoint(lon, lat);

        boolean intersects1, intersects2;

        boolean cp3 = GeoBufferConverter.isWithinEllipse(aCenter, aA, aB, aRotAngle, lonLatPoint, aRadius);
        double dist13 = rhumblineDistance(aPoint1, lonLatPoint, aRadius);
        // Parameter of the midpoint along the whole rhumbline, used as the split value of s.
        double s13 = dist13 / aRhumblineDistance;

        if (cp1 && cp3) {
          intersects1 = intersectsAtMaximum(distanceFunction, 0, s13, aCenter, aStartAngle, aArcAngle, aRadius, tolerance, aIntersectionTestOnly, aPointListSFCT);
        } else if (!cp1 && cp3 || cp1 && !cp3) {
          double s = GeoBufferConverter.findRootBrent(distanceFunction, 0, s13, tolerance);
          distanceFunction.eval(s);
          intersects1 = containsPointOnArc(distanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aRadius, aIntersectionTestOnly, aPointListSFCT);
        } else {
          intersects1 = intersectsAtMinimum(distanceFunction, 0, s13, aCenter, aStartAngle, aArcAngle, aRadius, tolerance, aIntersectionTestOnly, aPointListSFCT);
        }

        if (intersects1 && aIntersectionTestOnly) {
          return true;
        }
        if (cp3 && cp2) {
          intersects2 = intersectsAtMaximum(distanceFunction, s13, 1, aCenter, aStartAngle, aArcAngle, aRadius, tolerance, aIntersectionTestOnly, aPointListSFCT);
        } else if (!cp3 && cp2 || cp3 && !cp2) {
          double s = GeoBufferConverter.findRootBrent(distanceFunction, s13, 1, tolerance);
          distanceFunction.eval(s);
          intersects2 = containsPointOnArc(distanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aRadius, aIntersectionTestOnly, aPointListSFCT);
        } else {
          intersects2 = intersectsAtMinimum(distanceFunction, s13, 1, aCenter, aStartAngle, aArcAngle, aRadius, tolerance, aIntersectionTestOnly, aPointListSFCT);
        }
        return intersects1 || intersects2;

      } else if (!cp1 && cp2 || cp1 && !cp2) {
        double s = GeoBufferConverter.findRootBrent(distanceFunction, 0, 1, tolerance);
        distanceFunction.eval(s);
        return containsPointOnArc(distanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aRadius, aIntersectionTestOnly, aPointListSFCT);
      } else {
        // Both ends lie outside; a crossing is only possible if the minimum distance dips inside.
        return intersectsAtMinimum(distanceFunction, 0, 1, aCenter, aStartAngle, aArcAngle, aRadius, tolerance, aIntersectionTestOnly, aPointListSFCT);
      }
    }
  }

  private boolean intersectsAtMaximum(
      RhumblineDistanceFunction aDistanceFunction,
      double aMinNaturalS,
      double aMaxNaturalS,
      ILcdPoint aCenter,
      double aStartAngle,
      double aArcAngle,
      double aRadius,
      double aTolerance,
      boolean aIntersectionTestOnly,
      ILinPointList aPointListSFCT) {

    // The maximum separates the possible exit and entry points, so a root is searched on each side
    // of it. A negative maximum means the rhumbline stays fully inside.
    double max_distance_coord = GeoBufferConverter.findExtremumWithAcceptance(aDistanceFunction, aMinNaturalS, aMaxNaturalS, aTolerance, true, false, null);
    double max_distance_value = aDistanceFunction.eval(max_distance_coord);
    if (max_distance_value < 0) {
      return false;
    }

    double s = GeoBufferConverter.findRootBrent(aDistanceFunction, aMinNaturalS, max_distance_coord, aTolerance);
    aDistanceFunction.eval(s);
    boolean intersects1 = containsPointOnArc(aDistanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aRadius, aIntersectionTestOnly, aPointListSFCT);
    if (intersects1 && aIntersectionTestOnly) {
      return true;
    }

    s = GeoBufferConverter.findRootBrent(aDistanceFunction, max_distance_coord, aMaxNaturalS, aTolerance);
    aDistanceFunction.eval(s);
    boolean intersects2 = containsPointOnArc(aDistanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aRadius, aIntersectionTestOnly, aPointListSFCT);

    return intersects1 || intersects2;
  }

  private boolean intersectsAtMinimum(
      RhumblineDistanceFunction aDistanceFunction,
      double aMinNaturalS,
      double aMaxNaturalS,
      ILcdPoint aCenter,
      double aStartAngle,
      double aArcAngle,
      double aRadius,
      double aTolerance,
      boolean aIntersectionTestOnly,
      ILinPointList aPointListSFCT) {

    // This mirrors intersectsAtMaximum: a positive minimum means the rhumbline stays fully
    // outside.
    double min_distance_coord = GeoBufferConverter.findExtremumWithAcceptance(aDistanceFunction, aMinNaturalS, aMaxNaturalS, aTolerance, false, false, null);
    double min_distance_value = aDistanceFunction.eval(min_distance_coord);
    if (min_distance_value > 0) {
      return false;
    }

    double s = GeoBufferConverter.findRootBrent(aDistanceFunction, aMinNaturalS, min_distance_coord, aTolerance);
    aDistanceFunction.eval(s);
    boolean intersects1 = containsPointOnArc(aDistanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aRadius, aIntersectionTestOnly, aPointListSFCT);
    if (intersects1 && aIntersectionTestOnly) {
      return true;
    }

    s = GeoBufferConverter.findRootBrent(aDistanceFunction, min_distance_coord, aMaxNaturalS, aTolerance);
    aDistanceFunction.eval(s);
    boolean intersects2 = containsPointOnArc(aDistanceFunction.resultPoint, aCenter, aStartAngle, aArcAngle, aRadius, aIntersectionTestOnly, aPointListSFCT);

    return intersects1 || intersects2;
  }

  private boolean containsPointOnArc(
      ILcdPoint aResultPoint,
      ILcdPoint aCenter,
      double aStartAngle,
      double aArcAngle,
      double aRadius,
      boolean aIntersectionTestOnly,
      ILinPointList aPointListSFCT) {

    // A sweep of 360 degrees or more covers every direction. Otherwise the bearing from the center
    // is converted from azimuth (clockwise from north) to a math angle (counterclockwise from
    // east) with 90 - azim.
    boolean arcSegmentContainsAngle = Math.abs(aArcAngle) >= 360.0;
    if (!arcSegmentContainsAngle) {
      double azim = TLcdSphereUtil.forwardAzimuth2D(aCenter, aResultPoint) * TLcdConstant.RAD2DEG;
      arcSegmentContainsAngle = TLcdCartesian.containsAngle(aStartAngle, aArcAngle, 90 - azim);
    }
    if (arcSegmentContainsAngle) {
      if (!aIntersectionTestOnly) {
        GeoBufferConverter.addPointIfNew(aResultPoint, aPointListSFCT);
      }
      return true;
    }
    return false;
  }

  /**
   * Signed distance at parameter s in [0, 1] along the rhumbline: the great-circle distance from
   * the center minus the ellipse radius in that direction. It is negative inside the ellipse, and
   * zero crossings are boundary intersections. eval overwrites resultPoint, so callers read it
   * right after each call.
   */
  private static class RhumblineDistanceFunction implements GeoBufferConverter.ScalarFunction {
    private ILcdPoint fPoint;
    private double distance;
    private double azimuth;
    private ILcdPoint center;
    private double semiMajor;
    private double semiMinor;
    private double rotAngle;
    private double radius;
    private TLcdLonLatPoint resultPoint = new TLcdLonLatPoint();

    @Override
    public double eval(double aS) {
      moveAlongRhumbline(fPoint, aS * distance, azimuth, resultPoint, radius);
      double azim = TLcdSphereUtil.forwardAzimuth2D(center, resultPoint) * TLcdConstant.RAD2DEG;
      double dist = TLcdSphereUtil.greatCircleDistance(center, resultPoint) * TLcdConstant.DEG2RAD * radius;
      double ellipticalDistance = TLcdCartesian.ellipticalDistance2D(semiMajor, semiMinor, 90.0 - azim - rotAngle);
      return dist - ellipticalDistance;
    }
  }

  /*
   * Moves a distance along a rhumbline.
   */

  private static void moveAlongRhumbline(
      final ILcdPoint aPoint, double aDistance, double aAzimuth,
      ILcd2DEditablePoint aRhumblinePoint, double aRadius) {
    final double THRESHOLD = 0.1;

    // Courses within 0.1 degree of east or west are moved along the parallel, because the
    // cos(azimuth) path would barely change latitude. Westward courses negate the distance.
    if (Math.abs(aAzimuth - 90.0) < THRESHOLD ||
        Math.abs(aAzimuth - 270.0) < THRESHOLD ||
        Math.abs(aAzimuth + 90.0) < THRESHOLD ||
        Math.abs(aAzimuth + 270.0) < THRESHOLD) {
      if (Math.abs(aAzimuth - 270.0) < THRESHOLD ||
          Math.abs(aAzimuth + 90.0) < THRESHOLD) {
        aDistance = -aDistance;
      }

      double cos_phi = aPoint.getCosY();
      double sin_phi2 = 1.0 - cos_phi * cos_phi;

      // The 0.0 factor reduces this to the spherical case, so dlon = distance / (radius *
      // cos(lat)).
      double dlon = aDistance * Math.sqrt(1.0 - 0.0 * sin_phi2) / (cos_phi * aRadius);

      double lon = TLcdLonLatCoord.normalizeLon(aPoint.getX() + dlon * TLcdConstant.RAD2DEG);
      aRhumblinePoint.move2D(lon, aPoint.getY());

    } else {
      double M = aDistance * Math.cos(aAzimuth * TLcdConstant.DEG2RAD) + meridianDistance(aPoint.getY(), aRadius);
      double mu = M / aRadius;
      double lat_rad = mu;
      double lat = lat_rad * TLcdConstant.RAD2DEG;

      double shift_lon = 0;
      int shift_count = 0;

      // A meridional distance past a pole is reflected back into [-90, 90]. Each crossing shifts
      // the longitude by half a turn, and an even number of crossings cancels the shift. For
      // example, 100 becomes 80 with a shift of -180.
      while (lat > 90.0 || lat < -90.0) {
        if (lat > 90.0) {
          lat = 180.0 - lat;
          if (++shift_count % 2 == 1) {
            shift_lon = -180.0;
          } else {
            shift_lon = 0;
          }
        } else if (lat < -90.0) {
          lat = -180.0 - lat;
          if (++shift_count % 2 == 1) {
            shift_lon = 180.0;
          } else {
            shift_lon = 0;
          }
        }
      }

      double tan_az = Math.tan(aAzimuth * TLcdConstant.DEG2RAD);

      double y1 = mercatorY(aPoint.getY(), aRadius);
      double y2 = mercatorY(lat, aRadius);
      double lon = shift_lon + aPoint.getX() + tan_az * (y2 - y1) / aRadius * TLcdConstant.RAD2DEG;
      // Starting at a pole, the longitude formula is undefined, so the start longitude is kept.
      if (Math.abs(aPoint.getY() + 90.0) < EPSILON ||
          Math.abs(aPoint.getY() - 90.0) < EPSILON) {
        lon = aPoint.getX();
      }
      aRhumblinePoint.move2D(lon, lat);
    }
  }
}
