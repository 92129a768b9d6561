package com.luciad.view.vertical;

/**
 * Linear axis transform for the vertical view, mapping unscaled axis values
 * to scaled ones and back.
 */
class AxisTransform {

  private double offset = 0.0;
  private double scale = 1.0;

  /**
   * Convert a value to the scaled coordinate system.
   *
   * @param aUnscaled a unscaled axis value.
   * @return the scaled axis value.
   */
  public double toScaled( double aUnscaled ) {
    // Linear map; the defaults (offset 0, scale 1) make it the identity until configure is called.
    return offset + scale * aUnscaled;
  }

  /**
   * Convert a value to the un-scaled coordinate system.
   * @param aScaled a scaled axis location.
   * @return the un-scaled axis value.
   */
  public double toUnscaled( double aScaled ) {
    return ( aScaled - offset ) / scale;
  }

  /**
   * Configure a grounded axis transform
   *
   * @param aLeftX        the "unscaled" pixel x posisition of the left point.
   * @param aRightX       the "unscaled" pixel x posisition of the right point.
   * @param aLeftRatio    the "grounded" error on the left side (vs right)
   * @param aRightRatio   the "grounded" error on the right side (vs left)
   */
  public void configure( double aLeftX,
                double aRightX, double aLeftRatio, double aRightRatio ) {
    // Ratios that sum to 1 divide by zero. For example, x 0..100 with ratios 0.1 and 0.1 gives
    // scale 1.25 and offset -12.5, so 10 maps to 0 and 90 maps to 100.
    scale = 1.0 / ( 1.0 - aLeftRatio - aRightRatio );
    offset = -scale * ( aRightRatio * aLeftX + aLeftRatio * aRightX );
  }
}
