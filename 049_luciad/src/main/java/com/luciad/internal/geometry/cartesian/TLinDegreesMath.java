package com.luciad.internal.geometry.cartesian;

/**
 * This class is a utility class meant for performing calculations using degrees as input and output.
 */
public class TLinDegreesMath {

  /**
   * Only static helpers; not instantiable.
   */
  private TLinDegreesMath() {
  }

  public static double sin( double aDegrees ) {
    return Math.sin( rad( aDegrees ) );
  }

  public static double cos( double aDegrees ) {
    return Math.cos( rad( aDegrees ) );
  }

  public static double rad( double aDegrees ) {
    return Math.toRadians( aDegrees );
  }

  /**
   * Result in degrees, within [-90, 90].
   */
  public static double asin( double value ) {
    return Math.toDegrees( Math.asin( value ) );
  }

  /**
   * Result in degrees, within [-180, 180].
   */
  public static double atan2( double y, double x ) {
    return Math.toDegrees( Math.atan2( y, x ) );
  }
}
