package com.luciad.internal.circle;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.List;

public class PointInPolygon {

  public static boolean containsPoint(Ellipsoid ellipsoid, ILcdPolygon shape, ILcdPoint point) {
    ILcdBounds bounds = shape.getBounds();
    double x = point.getX();
    double y = point.getY();

    // The bounds test is a cheap early rejection before the crossing count.
    if (!bounds.contains2D(x, y)) {
      return false;
    }

    return crossingParity(ellipsoid, shape, x, y);
  }

  /**
   * Collects the edges whose longitude span covers x and counts how many of them a ray from (x, y)
   * crosses; an odd count means inside. Points on a vertical edge, on an equator edge, or on a
   * vertex are reported as inside at once.
   */
  private static boolean crossingParity(Ellipsoid ellipsoid, ILcdPolygon shape, double x, double y) {

    // Arbitrary value to decide when two numbers are equal. Numbers in the crossings which are within EPS of the point are special cases
    final double EPS = 1.0e-10;

    int npoints = shape.getPointCount();

    double avgy = 0.0;
    List<ILcdPoint> crossings = new ArrayList<>();
    ILcdPoint prev = shape.getPoint(0);
    ILcdPoint cur;
    // i runs up to npoints, and i % npoints wraps to 0, so the closing edge from the last point to
    // the first is included.
    for (int i = 1; i <= npoints; i++) {
      cur = shape.getPoint(i % npoints);
      if (LongitudeRange.isWithinRange(x, prev.getX(), cur.getX(), EPS)) {
        // The segment spans the longitude of the point

        // Are we exactly on the longitude of a vertex?
        double xDist = Math.abs(x - prev.getX());
        // Equal longitudes, special case for vertical lines
        if (Math.abs(prev.getX() - cur.getX()) < EPS && xDist < EPS) {
          if ((y < prev.getY()) != (y < cur.getY())) {
            // The point lies on the vertical line
            return true;
          }
        }
        // Special case for an edge along the equator through the point
        double yDist = Math.abs(y - prev.getY());
        // This only applies to edges that lie on the equator.
        if (Math.abs(prev.getY()) < EPS && Math.abs(prev.getY() - cur.getY()) < EPS && yDist < EPS) {
          return true;
        }
        // Special case where the point is a vertex
        if (xDist < EPS && yDist < EPS) {
          return true;
        }
        crossings.add(prev);
        crossings.add(cur);
      }
      // Sum latitudes to compute the average latitude
      avgy += prev.getY();
      prev = cur;
    }

    int pairs = crossings.size() / 2;
    if (pairs == 0) {
      // There was no crossing
      return false;
    }

    // counting crossings
    avgy /= npoints;
    int crossing = 0; // number of counted crossings
    double previousStartX = 0; // start longitude of the last pair that ended on the tested longitude

    // Skip ahead to the first pair (segment) whose start point is not on the tested longitude.
    int offset = 0;
    // Starting at a pair whose start is not exactly on x means previousStartX is set by an earlier
    // pair before any pair that starts on x is evaluated. If every pair starts on x, the loop
    // begins at 0.
    while ((offset < pairs) && (crossings.get(2 * offset).getX() == x)) {
      offset++;
    }
    if (offset >= pairs) {
      offset = 0;
    }

    // The average latitude picks the ray direction: it flips the azimuth comparison in
    // edgeCrossesRay and decides which on-longitude endpoints count.
    boolean gtpmid = avgy < 0; // true, if the average latitude of the polygon is below 0
    for (int i = 0; i < pairs; i++) {
      int ii = (i + offset) % pairs;
      ILcdPoint p0 = crossings.get(ii * 2);
      ILcdPoint p1 = crossings.get(ii * 2 + 1);

      double deltax = p1.getX() - p0.getX();

      // Segments without longitude spread or exactly 180 degrees wide are not counted
      if (deltax != 0 && deltax != 180 && deltax != -180) {
        final double eps = 1.0e-15;
        boolean specialCase = false;
        // One (or both) of the two crossing points may have a longitude that equals the longitude of the given point.
        if (Math.abs(p1.getX() - x) < eps && (p1.getY() >= y) == gtpmid) {
          // p1 has the same longitude as the tested point
          previousStartX = p0.getX();
          specialCase = true;
        }
        if (Math.abs(p0.getX() - x) < eps) {
          // p0 has the same longitude as the tested point: the neighbouring points decide whether the ray is crossed
          if ((p0.getY() >= y) == gtpmid && (previousStartX > x) != (p1.getX() > x)) {
            // Only parity matters, so a decrement toggles the result just as an increment does.
            crossing--;
          }
          specialCase = true;
        }

        if (!specialCase && edgeCrossesRay(ellipsoid, p0, p1, x, y, gtpmid)) {
          crossing++;
        }
      }
    }

    // crossing can be negative. Java's % then yields -1, which is still nonzero, so odd counts
    // test correctly.
    return (crossing % 2) != 0;
  }

  /// <summary>
  /// Special crossing function in longitudes, taking into account wrap-around and the geodesic nature of the edge.
  /// Is part of a larger algorithm to test whether a point is included in a polygon.
  /// Tests whether the test ray from (x, y) crosses the edge formed by (p0, p1).
  /// </summary>
  /// <param name="ellipsoid">The ellipsoid used to compute the azimuths.</param>
  /// <param name="p0">Start point of the edge</param>
  /// <param name="p1">End point of the edge</param>
  /// <param name="x">X coordinate of the centre (lon of the point to test)</param>
  /// <param name="y">Y coordinate of the centre (lat of the point to test)</param>
  /// <param name="gtpmid">True if the average latitude of the polygon is below 0.</param>
  /// <returns>true if the edge is crossed.</returns>
  static boolean edgeCrossesRay(Ellipsoid ellipsoid, ILcdPoint p0, ILcdPoint p1, double x, double y, boolean gtpmid) {

    double xmin = com.luciad.contour.isoline.AngleUtil.normalizeLongitude(p0.getX());
    double xmax = com.luciad.contour.isoline.AngleUtil.normalizeLongitude(p1.getX());

    if (betweenLongitudes(xmin, xmax, x)) {
      // After the optional swap, p0 is the western end of the shorter arc. The swap happens either
      // when the arc wraps and xmin < xmax, or when it does not wrap and xmin > xmax.
      boolean check = (Math.abs(xmax - xmin) > 180.0) != (xmin > xmax);

      if (check) {
        // swap p0 and p1
        ILcdPoint temp = p0;
        p0 = p1;
        p1 = temp;
      }

      // azimuths converted from radians to degrees
      double p0toP1Yaw = ellipsoid.azimuth(p0, p1) * 57.29577951308232;
      double p0totestYaw = ellipsoid.azimuthTo(p0.getX(), p0.getY(), x, y) * 57.29577951308232;
      // compare the azimuth from p0 to p1 with the azimuth from p0 to the tested point
      return gtpmid ? (p0toP1Yaw <= p0totestYaw) : (p0toP1Yaw >= p0totestYaw);
    } else {
      return false;
    }
  }

  /**
   * Checks whether a longitude lies in the shorter longitude range between start and end.
   *
   * @param start     start
   * @param end       end
   * @param longitude the longitude to test
   * @return true when within the given range
   */
  private static boolean betweenLongitudes(double start, double end, double longitude) {
    double minLon = Math.min(start, end);
    double maxLon = Math.max(start, end);

    // Both endpoints count as inside.
    if (longitude == minLon || longitude == maxLon) {
      return true;
    }

    boolean small = longitude >= minLon && longitude < maxLon;
    // A range 180 degrees or wider is tested as its complement. For example, start -170 and end
    // 170 give width 340, so 175 tests as inside.
    return (maxLon - minLon) < 180 ? small : !small;
  }
}
