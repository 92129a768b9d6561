/*
 * Measures where a point lies relative to a line: a cartesian projection parameter, a signed
 * cartesian distance and a signed geodesic cross-track distance. All methods are static and keep
 * no state. The two distance methods share one sign rule, positive on the right of the line
 * direction, which editors of arcs can compare with the arc's bulge.
 */
package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Distances of points to segments and lines, as the editors of circular arcs use them. Signed
 * distances are positive on the right of the direction from the start to the end of the line, where
 * an arc has a negative bulge.
 */
public final class CircularArcGeometry {

  /**
   * Private so that the class is only used through its static methods.
   */
  private CircularArcGeometry() {
  }

  /**
   * Projects a point on the line through a segment (cartesian).
   *
   * @param aStart         the start of the segment
   * @param aEnd           the end of the segment
   * @param aPoint         the point to project
   * @param aProjectionSFCT receives the projection on the line
   * @return the position of the projection: 0 at the start, 1 at the end, below 0 or above 1 outside the
   * segment
   */
  public static double projectOnSegment(ILcdPoint aStart, ILcdPoint aEnd, ILcdPoint aPoint, ILcd2DEditablePoint aProjectionSFCT) {
    double dx = aEnd.getX() - aStart.getX();
    double dy = aEnd.getY() - aStart.getY();
    double lengthSquared = dx * dx + dy * dy;
    // t is the dot product of (point - start) with the segment direction, divided by the squared
    // length. Example: start (0,0), end (2,0) and point (1,5) give t = 2/4 = 0.5 and projection
    // (1,0). A zero-length segment gives t = 0, so the projection is the start point and there is
    // no division by zero.
    double t = lengthSquared == 0 ? 0 : ((aPoint.getX() - aStart.getX()) * dx + (aPoint.getY() - aStart.getY()) * dy) / lengthSquared;
    aProjectionSFCT.move2D(aStart.getX() + t * dx, aStart.getY() + t * dy);
    return t;
  }

  /**
   * Returns the signed cartesian distance of a point to the line through two points: positive on the
   * right of the direction from aLineStart to aLineEnd. For coincident line points, the distance to
   * that point.
   */
  public static double cartesianDistanceToLine(ILcdPoint aPoint, ILcdPoint aLineStart, ILcdPoint aLineEnd) {
    double dx = aLineEnd.getX() - aLineStart.getX();
    double dy = aLineEnd.getY() - aLineStart.getY();
    double length = Math.sqrt(dx * dx + dy * dy);
    double px = aPoint.getX() - aLineStart.getX();
    double py = aPoint.getY() - aLineStart.getY();
    if (length == 0) {
      // For a degenerate line the unsigned distance to the start is returned, so this case never
      // gives a negative sign.
      return Math.sqrt(px * px + py * py);
    }
    // The cross product is positive on the left of the line.
    return -(dx * py - dy * px) / length;
  }

  /**
   * Returns the signed distance, in meters, of a point to the geodesic through two points (lon/lat in
   * degrees): the cross-track distance on a sphere with the ellipsoid's semi-major axis, positive on the
   * right of the direction from aLineStart to aLineEnd.
   */
  public static double geodesicDistanceToLine(ILcdPoint aPoint, ILcdPoint aLineStart, ILcdPoint aLineEnd, ILcdEllipsoid aEllipsoid) {
    // The arc length from the line start to the point is the hypotenuse of the spherical right
    // triangle that the cross-track formula below solves.
    double distance = aEllipsoid.geodesicDistance(aLineStart, aPoint);
    // Coincident line points are compared exactly, and the distance to the start is then returned
    // without a sign.
    if (aLineStart.getX() == aLineEnd.getX() && aLineStart.getY() == aLineEnd.getY()) {
      return distance;
    }
    double azimuthDifference = aEllipsoid.forwardAzimuth2D(aLineStart, aPoint) - aEllipsoid.forwardAzimuth2D(aLineStart, aLineEnd);
    double radius = aEllipsoid.getA();
    // Spherical cross-track formula asin(sin(d/R) * sin(azimuth difference)) * R. Its sign follows
    // the sine of the azimuth difference, so a point clockwise of the line's azimuth comes out
    // positive.
    return Math.asin(Math.sin(distance / radius) * Math.sin(azimuthDifference)) * radius;
  }
}
