/*
 * Angle arithmetic on a DoubleArc's first and second angles. The getters derive a bearing, an
 * absolute angle and a complement angle, each normalized into [0, 360]. The setters shift the
 * first or second angle by the difference between a normalized target and the current derived
 * value. Whether the second angle is negative decides which angles a value uses.
 */
package com.luciad.internal.lucy.addons.drawing.geometry;

/**
 * Static utility methods for use with the {@link DoubleArc} class.
 */
class AngleUtil {

  private AngleUtil() {
  }

  /**
   * Recurses once per 360 degrees out of range: -450 becomes -90 and then 270, and 725 becomes 365
   * and then 5. Both 0 and 360 are returned unchanged.
   */
  static double normalizeAngle(double aValue) {
    // brings the angle into the range [0, 360]
    if (!(aValue >= 0.0 && aValue <= 360.0)) {
      return (aValue < 0.0) ? normalizeAngle(aValue + 360.0) : normalizeAngle(aValue - 360.0);
    } else {
      return aValue;
    }
  }

  /**
   * With first 30 and second 45 this gives 90 - 75 = 15; with second -45 only the first angle
   * counts, giving 60.
   */
  static double getBearing(DoubleArc aDoubleArc) {
    double tBearing;
    if (aDoubleArc.getSecondAngle() >= 0.0) {
      tBearing = 90.0 - getAngleSum(aDoubleArc);
    } else {
      tBearing = 90.0 - (aDoubleArc.getFirstAngle());
    }
    return normalizeAngle(tBearing);
  }

  static double getAbsoluteAngle(DoubleArc aDoubleArc) {
    return normalizeAngle(Math.abs(aDoubleArc.getSecondAngle()));
  }

  static double getComplementAngle(DoubleArc aDoubleArc) {
    if (aDoubleArc.getSecondAngle() >= 0.0) {
      return normalizeAngle(90.0 - (aDoubleArc.getFirstAngle()));
    } else {
      return normalizeAngle(90.0 - getAngleSum(aDoubleArc));
    }
  }

  static void setBearing(double aNewBearing, DoubleArc aDoubleArc) {
    double tOldBearing = AngleUtil.getBearing(aDoubleArc);
    double tNewBearing = AngleUtil.normalizeAngle(aNewBearing);
    // Lowering the first angle raises the bearing by the same amount: from first 30 and second 45
    // (bearing 15), a new bearing of 25 sets first to 20. The first angle itself is not
    // normalized.
    double tNewFirstAngle = aDoubleArc.getFirstAngle() + (-1 * (tNewBearing - tOldBearing));
    aDoubleArc.setFirstAngle(tNewFirstAngle);
  }

  static void moveByAngle(double aAngle, DoubleArc aDoubleArc) {
    double tOldAbsoluteAngle = AngleUtil.getAbsoluteAngle(aDoubleArc);
    double tDeltaAngle = AngleUtil.normalizeAngle(aAngle) - tOldAbsoluteAngle;
    // Both branches leave getBearing unchanged. Here the sum stays fixed (first 30, second 45,
    // target 60 gives 15 and 60); below, only the second angle moves.
    if (aDoubleArc.getSecondAngle() >= 0.0) {
      aDoubleArc.setFirstAngle(aDoubleArc.getFirstAngle() - tDeltaAngle);
      aDoubleArc.setSecondAngle(aDoubleArc.getSecondAngle() + tDeltaAngle);
    } else {
      aDoubleArc.setSecondAngle(aDoubleArc.getSecondAngle() - tDeltaAngle);
    }
  }

  static void setComplementAngle(double aNewComplementAngle, DoubleArc aDoubleArc) {
    double tOldCompAngle = AngleUtil.getComplementAngle(aDoubleArc);
    double tNewCompAngle = AngleUtil.normalizeAngle(aNewComplementAngle);
    double tNewFirstAngle = aDoubleArc.getFirstAngle() + (-1 * (tNewCompAngle - tOldCompAngle));
    aDoubleArc.setFirstAngle(tNewFirstAngle);
  }

  private static double getAngleSum(DoubleArc aAngle) {
    return aAngle.getFirstAngle() + aAngle.getSecondAngle();
  }

}
