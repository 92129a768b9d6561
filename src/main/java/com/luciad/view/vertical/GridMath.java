/*
 * Static helpers that snap values to multiples of a step size, treating a quotient within 1e-10 of
 * a whole number as exact, and that compare doubles within a tolerance.
 */
package com.luciad.view.vertical;

class GridMath {

  public static double nextGridLine( double aGridLineOrdinate, double aStepSize ) {
    return aGridLineOrdinate + aStepSize;
  }

  /**
   * Negative values are mirrored through ceilToStep. Example: floorToStep(7, 2) gives 3.5, which
   * is not whole, so 3 * 2 = 6; floorToStep(-7, 2) returns -ceilToStep(7, 2) = -8.
   */
  public static double floorToStep( double aValue, double aStep ) {
    if( aValue < 0.0 ) {
      return -ceilToStep( Math.abs( aValue ), aStep );
    }
    double mod_double = aValue / aStep;
    double mod_integer = (int) mod_double;
    return isNearlyEqual( mod_double, Math.rint( mod_double ) ) ? aValue : ( mod_integer ) * aStep;
  }

  public static double ceilToStep( double aValue, double aStep ) {
    if( aValue < 0.0 ) {
      return -floorToStep( Math.abs( aValue ), aStep );
    }
    double mod_double = aValue / aStep;
    double mod_integer = (int) mod_double;
    return isNearlyEqual( mod_double, mod_integer ) ? aValue : ( mod_integer + 1 ) * aStep;
  }

  public static boolean isNearlyEqual( double aValue1, double aValue2 ) {
    return isEqualWithin( aValue1, aValue2, 1.0e-10 );
  }

  public static boolean isEqualWithin( double aValue1, double aValue2, double aEpsilon ) {
    return Math.abs( aValue1 - aValue2 ) <= aEpsilon;
  }
}
