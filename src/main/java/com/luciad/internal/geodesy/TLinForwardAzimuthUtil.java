package com.luciad.internal.geodesy;

/**
 * Utility methods for handling forward azimuth angles.
 * <p/>
 * {@code Forward Azimuth} values are positive from North and are clock-wise oriented.
 */
public class TLinForwardAzimuthUtil {

  /**
   * Returns {@code true} if the forward azimuth from {@code a1 == fa1}
   * towards {@code a2 == fa2} is clockwise, {@code false} otherwise.
   *
   * @param aFa1 forward azimuth, in decimal degrees, from {@code a1}
   * @param aFa2 forward azimuth, in decimal degrees, towards {@code a2}
   */
  public static boolean isForwardAzimuthClockwise(double aFa1, double aFa2) {
    // A normalized difference below 180 degrees means turning from aFa1 to aFa2 is clockwise.
    // Example: 350 to 10 gives 20, which is clockwise.
    return normalizeForwardAzimuth(aFa2 - aFa1) < 180;
  }

  /**
   * Returns the difference between two forward azimuth angles as an arc in degrees.
   *
   * @param aAzimuth1 forward azimuth, in decimal degrees
   * @param aAzimuth2 forward azimuth, in decimal degrees
   *
   * @return the difference between {@code aAzimuth1} and {@code aAzimuth2}, as an arc angle.
   */
  public static double forwardAzimuthDelta2ArcDelta(double aAzimuth1, double aAzimuth2) {
    // Only differences above 180 are reduced. A result below -180 is returned as it is, so the
    // result lies in (-360, 180].
    double arc_angle = aAzimuth1 - aAzimuth2;
    if (arc_angle > 180.0) {
      arc_angle = arc_angle - 360.0;
    }
    return arc_angle;
  }


  /**
   * Returns the difference between two forward azimuth angles as an arc in degrees.
   *
   * @param aAzimuth1 forward azimuth, in decimal degrees
   * @param aAzimuth2 forward azimuth, in decimal degrees
   * @param aClockWise if the difference needs to be calculated in a clock-wise
   *                   orientation
   *
   * @return the amount of degrees expressed by the difference between
   *         {@code aAzimuth1} and {@code aAzimuth2}, that are clock-wise oriented if {@code aClockWise} is
   *         {@code true}.
   */
  public static double forwardAzimuthDelta2ArcDelta(double aAzimuth1, double aAzimuth2, boolean aClockWise) {
    // Counterclockwise results are moved into [0, 360), clockwise results into (-360, 0]. A
    // difference of 0 stays 0 either way.
    double arc_angle = aAzimuth1 - aAzimuth2;
    if (!aClockWise) {
      if (arc_angle < 0.0) {
        arc_angle += 360.0;
      }
    } else if (arc_angle > 0.0) {
      arc_angle -= 360.0;
    }
    return arc_angle;
  }

  /**
   * Returns the normalized forward azimuth angle, between 0.0 and 360.0 degrees.
   * If necessary, the modulus operation is applied to bring the forward azimuth angle
   * in the correct range.
   *
   * @param aForwardAzimuth forward azimuth, in decimal degrees
   *
   * @return the normalized forward azimuth angle, between 0.0 and 360.0 degrees.
   */
  public static double normalizeForwardAzimuth(double aForwardAzimuth) {
    if (aForwardAzimuth < 0.0 || aForwardAzimuth >= 360.0) {
      // A floor-based modulo keeps the result in [0, 360) for negative input too. Example: -30
      // gives 330, and 720 gives 0.
      return aForwardAzimuth - Math.floor(aForwardAzimuth / 360.0) * 360.0;
    } else {
      return aForwardAzimuth;
    }
  }

  /**
   * Converts a forward azimuth angle to an arc angle. The forward azimuth is positive from
   * North and clock-wise oriented, while an arc angle is positive from
   * East and counter-clock-wise oriented.
   *
   * @param aForwardAzimuth forward azimuth, in decimal degrees
   *
   * @return the arc angle corresponding to {@code Forward Azimuth} angle
   *         {@code aForward Azimuth}.
   */
  public static double forwardAzimuth2ArcAngle(double aForwardAzimuth) {
    // Example: a forward azimuth of 0 (north) gives 90, and 90 (east) gives 0.
    return normalizeForwardAzimuth(90.0 - aForwardAzimuth);
  }

  /**
   * Returns the unsigned difference between two forward azimuth angles, between 0.0 and 180.0
   * degrees: the smallest turn, either way, from one to the other.
   *
   * @param aForwardAzimuth1 forward azimuth, in decimal degrees
   * @param aForwardAzimuth2 forward azimuth, in decimal degrees
   */
  public static double getUnsignedForwardAzimuthDelta(double aForwardAzimuth1, double aForwardAzimuth2) {
    double delta = normalizeForwardAzimuth(aForwardAzimuth2 - aForwardAzimuth1);
    return delta > 180.0 ? 360.0 - delta : delta;
  }

}
