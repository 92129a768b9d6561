package com.luciad.internal.util;

import java.awt.Point;

/**
 * Utility methods for handling {@link Point}s.
 */
public class PointUtils {
  /**
   * @param aP1 the first point
   * @param aP2 the second point
   * @return the distance between the given points.
   */
  public static int distance(Point aP1, Point aP2) {
    // Truncates toward zero, e.g. points 3 and 4 apart give 5, but 1 and 1 apart give 1 from
    // 1.414; large deltas can overflow int before the root.
    return (int) Math.sqrt(((aP1.x - aP2.x) * (aP1.x - aP2.x) + (aP1.y - aP2.y) * (aP1.y - aP2.y)));
  }

  /**
   * @param aOrigin         the origin
   * @param aDestination    the destination
   * @return the angle in degrees of the vector that extends from the specified destination to the origin, returns 0
   *         if origin and destination are at the same location
   */
  public static double angleDegrees(Point aOrigin, Point aDestination) {
    // Measured from the destination to the origin, so origin (1,0) and destination (0,0) give 0
    // degrees.
    double angle = Math.atan2(aOrigin.y - aDestination.y, aOrigin.x - aDestination.x);
    // atan2 of two int differences does not return NaN; equal points already give 0.
    if (Double.valueOf(angle).isNaN()) {
      angle = 0;
    }

    return Math.toDegrees(angle);
  }

  /**
   * @param aP1 the first point
   * @param aP2 the second point
   * @return the midpoint of two given points.
   */
  public static Point midpoint(Point aP1, Point aP2) {
    // Integer division rounds toward zero, so (0,0) and (3,3) give (1,1).
    return new Point((aP1.x + aP2.x) / 2, (aP1.y + aP2.y) / 2);
  }
}
