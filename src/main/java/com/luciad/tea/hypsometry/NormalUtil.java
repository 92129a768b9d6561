/*
 * Turns the east and north slopes of a surface into its unit normal for the normal providers.
 */
package com.luciad.tea.hypsometry;

/**
 * The normal of a surface from its slopes, for the normal providers.
 */
final class NormalUtil {

  private NormalUtil() {
  }

  /**
   * The unit normal (east, north, up) of a surface that rises aEastSlope meters per meter to the
   * east and aNorthSlope to the north. False when a slope is unknown (NaN).
   */
  static boolean normal(double aEastSlope, double aNorthSlope, double[] aNormalSFCT) {
    if (Double.isNaN(aEastSlope) || Double.isNaN(aNorthSlope)) {
      return false;
    }
    // The surface z = sx·x + sy·y has the normal (-sx, -sy, 1), and dividing by its length makes
    // it a unit vector: an east slope of 1 gives (-0.707, 0, 0.707).
    double length = Math.sqrt(aEastSlope * aEastSlope + aNorthSlope * aNorthSlope + 1);
    aNormalSFCT[0] = -aEastSlope / length;
    aNormalSFCT[1] = -aNorthSlope / length;
    aNormalSFCT[2] = 1 / length;
    return true;
  }
}
