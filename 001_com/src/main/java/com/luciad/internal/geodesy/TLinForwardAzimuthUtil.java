package com.luciad.internal.geodesy;

public class TLinForwardAzimuthUtil {

  /**
   * Normalize the given forward azimuth value to a value within the range [0, 360)
   *
   * @param aForwardAzimuth the value to be normalized
   *
   * @return normalized value
   */
  public static double normalizeForwardAzimuth(double aForwardAzimuth) {
    if ((aForwardAzimuth < 0.0) || (aForwardAzimuth >= 360.0)) {
      // The floor-based remainder, unlike %, maps negatives into range: -30 gives 330, and 360
      // gives 0.
      return aForwardAzimuth - (Math.floor(aForwardAzimuth / 360.0) * 360.0);
    }
    return aForwardAzimuth;
  }

  /**
   * Transformation between a forward azimuth angle (cw, 0 at north)
   * and an arc angle (ccw, 0 at east). Note that the transformation is its own inverse.
   *
   * @param aForwardAzimuth forward azimuth angle in degrees
   * @return arc angle in degrees with value between [0, 360)
   */
  public static double forwardAzimuth2ArcAngle(double aForwardAzimuth) {
    // North (0) maps to 90 and east (90) maps to 0. Applying the transformation twice gives the
    // input back, normalised.
    return normalizeForwardAzimuth(90.0 - aForwardAzimuth);
  }
}
