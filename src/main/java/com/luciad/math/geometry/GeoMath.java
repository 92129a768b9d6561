/*
 * Static helpers for flat Cartesian distances, interpolation, azimuths, angle folding, polygon
 * area and segment intersection, plus a haversine angle on lon/lat points. Many public names are
 * aliases that end in one core routine: the three-coordinate forms in distance3D, the planar ones
 * in distanceSquaredXY, and the point-producing ones in interpolate. Points are written into
 * caller-supplied editable points rather than returned, and EPSILON is an absolute tolerance in
 * coordinate units.
 */
package com.luciad.math.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Plain geometry on Cartesian coordinates (world, view or texture space) and a few angle helpers.
 * Distances between points use all three coordinates unless the name says 2D; a 2D point has a zero
 * Z. Azimuths are measured clockwise from the Y axis (north), in radians, as
 * {@code ILcdEllipsoid.azimuth} does on the ellipsoid.
 */
public final class GeoMath {

  /**
   * Compared against squared lengths, cross products and parameter spans to treat them as zero.
   */
  private static final double EPSILON = 1e-12;

  private GeoMath() {
  }

  /**
   * Returns the Euclidean distance between two points (X, Y and Z).
   */
  public static double distance(ILcdPoint aP1, ILcdPoint aP2) {
    return distance3D(aP1, aP2);
  }

  /**
   * Returns the Euclidean distance between two points in the plane.
   */
  public static double distance(double aX1, double aY1, double aX2, double aY2) {
    return distance2D(aX1, aY1, aX2, aY2);
  }

  /**
   * Returns the Euclidean distance between two points in space.
   */
  public static double distance(double aX1, double aY1, double aZ1, double aX2, double aY2, double aZ2) {
    return distance3D(aX1, aY1, aZ1, aX2, aY2, aZ2);
  }

  /**
   * Returns the Euclidean distance between the XY projections of two points.
   */
  public static double distance2D(ILcdPoint aP1, ILcdPoint aP2) {
    return distance2D(aP1.getX(), aP1.getY(), aP2.getX(), aP2.getY());
  }

  public static double distance2D(double aX1, double aY1, double aX2, double aY2) {
    return Math.sqrt(distanceSquaredXY(aX1, aY1, aX2, aY2));
  }

  /**
   * Returns the Euclidean distance between two points in space.
   */
  public static double distance3D(ILcdPoint aP1, ILcdPoint aP2) {
    return distance3D(aP1.getX(), aP1.getY(), aP1.getZ(), aP2.getX(), aP2.getY(), aP2.getZ());
  }

  public static double distance3D(double aX1, double aY1, double aZ1, double aX2, double aY2, double aZ2) {
    double dx = aX2 - aX1;
    double dy = aY2 - aY1;
    double dz = aZ2 - aZ1;
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /**
   * Same as {@link #distance3D(double, double, double, double, double, double)}.
   */
  public static double coordinateDistance(double aX1, double aY1, double aZ1, double aX2, double aY2, double aZ2) {
    return distance3D(aX1, aY1, aZ1, aX2, aY2, aZ2);
  }

  /**
   * Returns the straight-line (Cartesian) distance between two points in space.
   */
  public static double cartesianDistance(ILcdPoint aP1, ILcdPoint aP2) {
    return distance3D(aP1, aP2);
  }

  /**
   * Returns the distance between the XY projections of two points (the Cartesian counterpart of a
   * geodesic range around a centre).
   */
  public static double cartesianRange(ILcdPoint aCenter, ILcdPoint aPoint) {
    return distance2D(aCenter, aPoint);
  }

  /**
   * Returns the squared Euclidean distance between two points (X, Y and Z).
   */
  public static double distanceSquared(ILcdPoint aP1, ILcdPoint aP2) {
    double dx = aP2.getX() - aP1.getX();
    double dy = aP2.getY() - aP1.getY();
    double dz = aP2.getZ() - aP1.getZ();
    return dx * dx + dy * dy + dz * dz;
  }

  /**
   * Same as {@link #distanceSquared(ILcdPoint, ILcdPoint)}.
   */
  public static double squaredDistance(ILcdPoint aP1, ILcdPoint aP2) {
    return distanceSquared(aP1, aP2);
  }

  public static double distanceSquaredXY(double aX1, double aY1, double aX2, double aY2) {
    double dx = aX2 - aX1;
    double dy = aY2 - aY1;
    return dx * dx + dy * dy;
  }

  /**
   * Moves {@code aResultSFCT} to {@code aP1 + aFraction * (aP2 - aP1)}: 0 gives the first point, 1
   * the second.
   */
  public static void interpolate(ILcdPoint aP1, ILcdPoint aP2, double aFraction, ILcd3DEditablePoint aResultSFCT) {
    // The fraction is not clamped: with (0,0,0) and (10,0,0), 0.25 gives (2.5,0,0) and 1.5 gives
    // (15,0,0).
    double x = aP1.getX() + aFraction * (aP2.getX() - aP1.getX());
    double y = aP1.getY() + aFraction * (aP2.getY() - aP1.getY());
    double z = aP1.getZ() + aFraction * (aP2.getZ() - aP1.getZ());
    // All coordinates are read before the move, so aResultSFCT may be aP1 or aP2 itself.
    aResultSFCT.move3D(x, y, z);
  }

  /**
   * Same as {@link #interpolate(ILcdPoint, ILcdPoint, double, ILcd3DEditablePoint)}.
   */
  public static void interpolateSFCT(ILcdPoint aP1, ILcdPoint aP2, double aFraction, ILcd3DEditablePoint aResultSFCT) {
    interpolate(aP1, aP2, aFraction, aResultSFCT);
  }

  /**
   * Moves {@code aResultSFCT} along the line from {@code aP1} through {@code aP2}, to
   * {@code aP1 + aFactor * (aP2 - aP1)}; a factor above 1 continues the line past the second point.
   */
  public static void extrapolate(ILcdPoint aP1, ILcdPoint aP2, double aFactor, ILcd3DEditablePoint aResultSFCT) {
    interpolate(aP1, aP2, aFactor, aResultSFCT);
  }

  /**
   * Returns the azimuth of the direction from the first to the second point, in radians,
   * clockwise from the Y axis.
   */
  public static double angle(ILcdPoint aFrom, ILcdPoint aTo) {
    return azimuth(aFrom.getX(), aFrom.getY(), aTo.getX(), aTo.getY());
  }

  public static double angle(double aFromX, double aFromY, double aToX, double aToY) {
    return azimuth(aFromX, aFromY, aToX, aToY);
  }

  /**
   * Returns the azimuth of the direction from (aFromX, aFromY) to (aToX, aToY), in radians,
   * clockwise from the Y axis: (0, 1) gives 0 and (1, 0) gives PI / 2.
   */
  public static double azimuth(double aFromX, double aFromY, double aToX, double aToY) {
    // Passing (dx, dy) to atan2, swapped from the usual (dy, dx), turns its
    // counter-clockwise-from-X angle into clockwise-from-Y; results lie in [-PI, PI], e.g. towards
    // (-1, 0) gives -PI / 2.
    return Math.atan2(aToX - aFromX, aToY - aFromY);
  }

  /**
   * Returns the bearing from the first to the second point in degrees, clockwise from the Y axis,
   * in [0, 360).
   */
  public static double bearing(ILcdPoint aFrom, ILcdPoint aTo) {
    // Due west gives -90 degrees, which normalizeDegrees turns into 270.
    return normalizeDegrees(Math.toDegrees(angle(aFrom, aTo)));
  }

  /**
   * Returns the great-circle angle between two lon/lat points, in degrees (0 to 180).
   */
  public static double angularDistance(ILcdPoint aP1, ILcdPoint aP2) {
    double lat1 = Math.toRadians(aP1.getY());
    double lat2 = Math.toRadians(aP2.getY());
    double dLat = lat2 - lat1;
    double dLon = Math.toRadians(aP2.getX() - aP1.getX());
    double sinLat = Math.sin(dLat / 2);
    double sinLon = Math.sin(dLon / 2);
    double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
    // Haversine with X as longitude and Y as latitude, both in degrees; the max keeps rounding
    // from handing sqrt a negative. Example: (0,0) and (90,0) give h = 0.5, so 2 * atan2(sqrt 0.5,
    // sqrt 0.5) = 90 degrees.
    return Math.toDegrees(2 * Math.atan2(Math.sqrt(h), Math.sqrt(Math.max(0, 1 - h))));
  }

  /**
   * Returns the angle in degrees brought into [0, 360).
   */
  public static double normalizeDegrees(double aAngle) {
    // Java's % keeps the dividend's sign, so -30 gives -30 here and 330 after the next step.
    double result = aAngle % 360.0;
    if (result < 0) {
      result += 360.0;
    }
    // A tiny negative such as -1e-15 rounds to exactly 360.0 after adding 360, so it is mapped to
    // 0.
    return result >= 360.0 ? 0.0 : result;
  }

  /**
   * Returns the longitude in degrees brought into [-180, 180).
   */
  public static double normalizeLongitude(double aLongitude) {
    // 190 gives 370, then 10, then -170; 180 itself gives -180.
    return normalizeDegrees(aLongitude + 180.0) - 180.0;
  }

  /**
   * Returns the radius of a spiral that runs linearly from {@code aStartRadius} (angle 0) to
   * {@code aEndRadius} over one full turn (angle 360 degrees, or -360). Equal radii give a circle.
   */
  public static double spiralRadius(double aStartRadius, double aEndRadius, double aAngle) {
    // The sign of the angle is dropped and the angle is not limited: with radii 10 and 20, 180 or
    // -180 gives 15, and 720 gives 30.
    return aStartRadius + (aEndRadius - aStartRadius) * Math.abs(aAngle) / 360.0;
  }

  /**
   * Returns the signed area of the polygon made by the first {@code aCount} points (XY): positive
   * when the points run counter-clockwise, negative when they run clockwise.
   */
  public static double polygonArea(ILcdPoint[] aPoints, int aCount) {
    double twiceArea = 0;
    // A count of 0 skips the loop, so the modulo never runs with 0, and the area is 0; a repeated
    // closing point adds nothing. Example: (0,0), (1,0), (1,1), (0,1) sum to 2, area 1.
    for (int i = 0; i < aCount; i++) {
      ILcdPoint p = aPoints[i];
      ILcdPoint q = aPoints[(i + 1) % aCount];
      twiceArea += p.getX() * q.getY() - q.getX() * p.getY();
    }
    return twiceArea / 2.0;
  }

  /**
   * Returns 1 when the first {@code aCount} points (XY) run clockwise, 0 otherwise.
   */
  public static int orientation(ILcdPoint[] aPoints, int aCount) {
    return polygonArea(aPoints, aCount) < 0 ? 1 : 0;
  }

  /**
   * Returns the distance from {@code aPoint} to the line through {@code aLineStart} and
   * {@code aLineEnd}, and moves {@code aFootSFCT} to the point of the line closest to it.
   */
  public static double distanceToLine(ILcdPoint aLineStart, ILcdPoint aLineEnd, ILcdPoint aPoint, ILcd3DEditablePoint aFootSFCT) {
    double dx = aLineEnd.getX() - aLineStart.getX();
    double dy = aLineEnd.getY() - aLineStart.getY();
    double dz = aLineEnd.getZ() - aLineStart.getZ();
    double lengthSquared = dx * dx + dy * dy + dz * dz;
    // t is the projection parameter, left unclamped, so the foot may lie beyond either end; when
    // the line points coincide, t stays 0 and the distance is to aLineStart.
    double t = 0;
    if (lengthSquared > EPSILON) {
      t = ((aPoint.getX() - aLineStart.getX()) * dx + (aPoint.getY() - aLineStart.getY()) * dy + (aPoint.getZ() - aLineStart.getZ()) * dz) / lengthSquared;
    }
    interpolate(aLineStart, aLineEnd, t, aFootSFCT);
    // Example: line (0,0,0)-(2,0,0) and point (1,1,0) give t = 0.5, foot (1,0,0) and distance 1.
    // The foot is written before it is read back here, so aFootSFCT must not be aPoint.
    return distance3D(aFootSFCT, aPoint);
  }

  /**
   * Intersects the segment (x1, y1)-(x2, y2) with the segment (x3, y3)-(x4, y4).
   *
   * @return 0 when they do not meet; 1 when they meet in one point, which {@code aResultSFCT} is
   * moved to; 2 when they overlap along a piece, whose ends {@code aResultSFCT} and
   * {@code aSecondResultSFCT} are moved to (each when not null).
   */
  public static int intersectSegments(double aX1, double aY1, double aX2, double aY2,
                                      double aX3, double aY3, double aX4, double aY4,
                                      ILcd2DEditablePoint aResultSFCT, ILcd2DEditablePoint aSecondResultSFCT) {
    double d1x = aX2 - aX1;
    double d1y = aY2 - aY1;
    double d2x = aX4 - aX3;
    double d2y = aY4 - aY3;
    double denominator = d1x * d2y - d1y * d2x;
    double ex = aX3 - aX1;
    double ey = aY3 - aY1;
    if (Math.abs(denominator) > EPSILON) {
      // s runs along the first segment and t along the second, each 0 at its start and 1 at its
      // end. Example: (0,0)-(2,2) and (0,2)-(2,0) give denominator -8, s = t = 0.5 and the point
      // (1,1).
      double s = (ex * d2y - ey * d2x) / denominator;
      double t = (ex * d1y - ey * d1x) / denominator;
      if (s < 0 || s > 1 || t < 0 || t > 1) {
        return 0;
      }
      if (aResultSFCT != null) {
        aResultSFCT.move2D(aX1 + s * d1x, aY1 + s * d1y);
      }
      return 1;
    }
    // Parallel: they only meet when they lie on one line and their parameter ranges overlap.
    if (Math.abs(ex * d1y - ey * d1x) > EPSILON) {
      return 0;
    }
    double lengthSquared = d1x * d1x + d1y * d1y;
    if (lengthSquared <= EPSILON) {
      // The first segment is a point.
      double d2LengthSquared = d2x * d2x + d2y * d2y;
      // along is the dot product of (x1, y1) - (x3, y3) with the second direction, so it lies
      // between 0 and d2LengthSquared exactly when the point projects between that segment's ends.
      double along = -(ex * d2x + ey * d2y);
      boolean onSecond = d2LengthSquared > EPSILON && Math.abs(ex * d2y - ey * d2x) <= EPSILON
          && along >= 0 && along <= d2LengthSquared;
      // The endpoint checks also cover a second segment that is itself a point, for which onSecond
      // is false.
      if (distanceSquaredXY(aX1, aY1, aX3, aY3) <= EPSILON || distanceSquaredXY(aX1, aY1, aX4, aY4) <= EPSILON || onSecond) {
        if (aResultSFCT != null) {
          aResultSFCT.move2D(aX1, aY1);
        }
        return 1;
      }
      return 0;
    }
    // t0 and t1 place the second segment's ends on the first (0 at its start, 1 at its end) before
    // clipping to [0, 1]: (0,0)-(4,0) and (2,0)-(6,0) give 0.5 and 1.5, so the overlap runs from
    // (2,0) to (4,0) and 2 is returned.
    double t0 = (ex * d1x + ey * d1y) / lengthSquared;
    double t1 = ((aX4 - aX1) * d1x + (aY4 - aY1) * d1y) / lengthSquared;
    double from = Math.max(0, Math.min(t0, t1));
    double to = Math.min(1, Math.max(t0, t1));
    if (from > to) {
      return 0;
    }
    if (aResultSFCT != null) {
      aResultSFCT.move2D(aX1 + from * d1x, aY1 + from * d1y);
    }
    // A span of at most EPSILON counts as a touch: (0,0)-(2,0) and (2,0)-(3,0) give from = to = 1
    // and return 1 with (2,0).
    if (to - from <= EPSILON) {
      return 1;
    }
    if (aSecondResultSFCT != null) {
      aSecondResultSFCT.move2D(aX1 + to * d1x, aY1 + to * d1y);
    }
    return 2;
  }
}
