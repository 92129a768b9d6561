package com.luciad.internal.util;

public class TLinMath {
  /**
   * Assumes aMin <= aMax; otherwise the result is aMin whenever aValue < aMin, else aMax if aValue
   * > aMax.
   */
  public static int clamp( int aValue, int aMin, int aMax) {
    return aValue < aMin ? aMin : (aValue > aMax ? aMax : aValue);
  }

  public static long clamp( long aValue, long aMin, long aMax) {
    return aValue < aMin ? aMin : (aValue > aMax ? aMax : aValue);
  }

  /**
   * A NaN value fails both comparisons and is returned unchanged.
   */
  public static float clamp( float aValue, float aMin, float aMax) {
    return aValue < aMin ? aMin : (aValue > aMax ? aMax : aValue);
  }

  public static double clamp( double aValue, double aMin, double aMax) {
    return aValue < aMin ? aMin : (aValue > aMax ? aMax : aValue);
  }


  /**
   * Returns the combined scale
   * out = aScale2 * ( aScale1 * in + aOffset1 ) + aOffset2
   * = aScale1 * aScale2 * in + aOffset1 * aScale2 + aOffset2
   */
  public static double getCombinedScale( double aScale1, double aScale2 ) {
    return aScale1 * aScale2;
  }

  /**
   * Returns the combined offset out = aScale2 * ( aScale1 * in + aOffset1 ) +
   * aOffset2 = aScale1 * aScale2 * in + aOffset1 * aScale2 + aOffset2
   */
  public static double getCombinedOffset( double aOffset1, double aScale2, double aOffset2 ) {
    return aOffset1 * aScale2 + aOffset2;
  }

  /**
   * Returns a scale that maps the interval [aMin1,aMax1] onto the interval [aMin2,aMax2].
   */
  public static double getScale( final double aMin1, final double aMax1, final double aMin2, final double aMax2 ) {
    // Equal aMin1 and aMax1 divide by zero, giving infinity or NaN. For example, [0,10] onto
    // [0,100] gives 10.
    return ( aMax2 - aMin2 ) / ( aMax1 - aMin1 );
  }

  /**
   * Returns an offset that maps the value aMin1 to aMin2, after scaling by aScale.
   */
  public static double getOffset( final double aMin1, final double aMin2, final double aScale ) {
    // Pairs with getScale: [0,10] onto [5,105] gives a scale of 10 and an offset of 5.
    return aMin2 - aMin1 * aScale;
  }


  /**
   * Returns a linear interpolation between the first and second argument
   */
  public static double mix( double aV0, double aV1, double aT ) {
    // aT is not clamped, so values outside [0,1] extrapolate.
    return aV0 + ( aV1 - aV0 ) * aT;
  }

}
