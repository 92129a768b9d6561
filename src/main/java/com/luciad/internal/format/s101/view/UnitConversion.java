package com.luciad.internal.format.s101.view;

import com.luciad.internal.samples.common.ScreenResolutionUtil;

/**
 * Non-instantiable holder of static conversion helpers only: lengths of the portrayal (symbol and
 * line sizes in millimetres, font sizes in points) to pixels of the screen.
 */
public class UnitConversion {

  private static final double MILLIMETRES_PER_INCH = 25.4;
  private static final double POINTS_PER_INCH = 72;

  private UnitConversion() {
  }

  /**
   * A size in points (as fonts give it) in pixels of the screen.
   */
  public static double pointsToPixels(double value) {
    return value * ScreenResolutionUtil.getScreenResolution() / POINTS_PER_INCH;
  }

  /**
   * A length in millimetres (as symbols and line styles give it) in pixels of the screen.
   */
  public static double millimetresToPixels(double value) {
    return value * ScreenResolutionUtil.getScreenResolution() / MILLIMETRES_PER_INCH;
  }

}
