package com.luciad.internal.util;

import java.awt.Point;

/**
 * Static utility methods for AWT Point objects
 */
public class TLinAWTPointUtil {

  /**
   * Compute the distance between two Points, truncated to an integer.
   *
   * @param aP1 first point
   * @param aP2 second point
   *
   * @return (int) sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2))
   */
  public static int distance(Point aP1, Point aP2) {
    // Computed in int, so coordinate differences above about 46340 overflow before the sum is
    // widened.
    double distSquared = (aP1.x - aP2.x) * (aP1.x - aP2.x) +
                         (aP1.y - aP2.y) * (aP1.y - aP2.y);
    return (int) Math.sqrt(distSquared);
  }

  public static double angle(Point aP1, Point aP2) {
    int x = aP1.x - aP2.x;
    int y = aP1.y - aP2.y;
    double angle = Math.atan2(y, x);
    // Kept as a guard so a NaN from atan2 maps to 0 degrees.
    if (new Double(angle).isNaN()) {
      angle = 0;
    }
    return Math.toDegrees(angle);
  }

  public static Point middle(Point aP1, Point aP2) {
    // Integer division truncates toward zero, so the midpoint of x 0 and 3 is 1.
    return new Point((aP1.x + aP2.x) / 2, (aP1.y + aP2.y) / 2);
  }

}
