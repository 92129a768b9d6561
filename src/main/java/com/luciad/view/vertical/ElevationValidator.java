package com.luciad.view.vertical;

/**
 * Helper class that investigates whether or not a given elevation is a valid "plot-able" elevation.
 */
class ElevationValidator {

  /**
   * NaN and both infinities are rejected; every finite value, including a negative one, passes.
   */
  public static boolean isValidElevation( double aElevation ) {
    return !Double.isNaN( aElevation ) && !Double.isInfinite( aElevation );
  }
}
