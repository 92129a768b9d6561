package com.luciad.internal.circle;

/**
 * Internal utility class for commonly used angle related calculations.
 */
public class AngleMath {

  /**
   * Checks whether angle2 - angle1, normalized to [0..360), is contained in [0, 180).
   */
  public static boolean withinHalfTurn(double angle1, double angle2) {
    double diff = normalizeDegrees(angle2 - angle1);
    // The test works across 0. For example, angle1 = 350 and angle2 = 10 give diff 20, so the
    // result is true.
    return diff < 180;
  }

  /**
   * Calculate the delta between two angles, reduced by 360 degrees when it is larger than 180 degrees
   * @param a1 angle 1 in degrees
   * @param a2 angle 2 in degrees
   * @return a1 - a2, minus 360 if that is larger than 180
   */
   public static double shortestDelta(double a1, double a2) {
     double delta = a1 - a2;
     // Only positive excess is reduced; a delta below -180 is kept. For example,
     // shortestDelta(-170, 170) returns -340.
     if (delta > 180) {
       delta -= 360;
     }
     return delta;
   }

  /**
   * Return delta between the two angle along the direction given (cw or ccw)
   * If angle1 == angle2, 0 is returned. For angles in [0..360), in case of cw the result stands -360 < res <= 0,
   * for ccw the result stands 0 <= res < 360.
   *
   * @param angle1 angle 1 in degrees
   * @param angle2 angle 2 in degrees
   * @param cw true for clockwise direction
   * @return delta-angle between the two angles following the given direction, all values in degrees
   */
  public static double directedDelta(double angle1, double angle2, boolean cw) {
    // For example, angle1 = 10 and angle2 = 350 give delta -340. Counterclockwise turns that into
    // 20; clockwise keeps -340.
    double delta = angle1 - angle2;
    if (!cw) {
      if (delta < 0) {
        return delta + 360;
      }
    } else if (delta > 0) {
      return delta - 360;
    }
    return delta;
  }

  /**
   * Normalize angle in degrees to within [0..360)
   * @param a angle (in degrees)
   * @return normalized angle in range [0..360)
   */
  public static double normalizeDegrees(double a) {
    if (a < 0 || a >= 360) {
      // Math.floor rounds toward negative infinity, so negatives wrap upward. For example, -30
      // gives -30 - (-1) * 360 = 330.
      return a - Math.floor(a / 360) * 360;
    }
    return a;
  }

  /**
   * Normalize angle in radians to within [0..2*pi)
   * @param a angle (in radians)
   * @return normalized angle in range [0..2*pi)
   */
  public static double normalizeRadians(double a) {
    final double PI2 = 2 * Math.PI;
    if (a < 0 || a >= PI2) {
      return a - Math.floor(a / PI2) * PI2;
    }
    return a;
  }

  /**
   * Returns the complement of the given number (e.g. 70.00 if angle == 20.00)
   */
  public static double complementDegrees(double angle) {
    // The result is normalized, so angles above 90 do not come back negative. For example, 120
    // gives 330, not -30.
    return normalizeDegrees(90 - angle);
  }

  /**
   * Computes the angular separation between two given bearings, in degrees.
   * Note that the value returned is positive, and in the range 0..180.
   */
  public static double angularSeparation(double bearingDegrees1, double bearingDegrees2) {
    // The separation works across 0. For example, 350 and 10 give diff 20; 10 and 350 give 340,
    // then -20, and the result is 20.
    double diff = normalizeDegrees(bearingDegrees2 - bearingDegrees1);
    if (diff > 180) {
      diff -= 360;
    } else if (diff < -180) {
      diff += 360;
    }
    return Math.abs(diff);
  }

}
