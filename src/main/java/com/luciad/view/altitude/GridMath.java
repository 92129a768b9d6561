package com.luciad.view.altitude;

/**
 * Rounding helpers for grid computations.
 */
class GridMath {
  /**
   * The tolerance applies to the quotient v / roundFactor, not to v itself.
   */
  private static final double EPSILON = 1e-10;

  /**
   * Increments value with step
   */
  public static double addStep( double value, double step ) {
    return value + step;
  }

  public static double subtractStep( double value, double step ) {
    return value - step;
  }

  /**
   * Finds the largest integer <= v/roundFactor, and multiplies this number with roundFactor.
   */
  public static double floorTo( double v, double roundFactor ) {
    // Negative values are mirrored. For example, floorTo(-5, 4) is -ceilTo(5, 4), which is -8.
    if ( v < 0 ) return -ceilTo( Math.abs( v ), roundFactor );
    else {
      double r = (int) (v / roundFactor);
      // A quotient within EPSILON of an integer returns v unchanged. For example, floorTo(0.3,
      // 0.1) gives 0.3 rather than 0.2, even though 0.3 / 0.1 is slightly below 3.
      return approxEquals( v / roundFactor, Math.rint( v / roundFactor ) ) ? v : r * roundFactor;
    }
  }

  /**
   * Finds the smallest integer >= v/roundFactor, and multiplies this number with roundFactor.
   */
  public static double ceilTo( double v, double roundFactor ) {
    if ( v < 0 ) return -floorTo( Math.abs( v ), roundFactor );
    else {
      double r = (int) (v / roundFactor);
      // For example, ceilTo(5, 4) gives 8, and ceilTo(8, 4) returns 8 unchanged.
      return approxEquals( v / roundFactor, r ) ? v : (r + 1) * roundFactor;
    }
  }

  public static boolean approxEquals( double d1, double d2 ) {
    return withinTolerance( d1, d2, EPSILON );
  }

  public static boolean withinTolerance( double d1, double d2, double margin ) {
    return Math.abs( d1 - d2 ) <= margin;
  }

}
