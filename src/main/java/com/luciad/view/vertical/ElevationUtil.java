/*
 * Marks unknown elevations with NaN and accepts only finite values as valid.
 */
package com.luciad.view.vertical;

class ElevationUtil {
  public static final double UNKNOWN_ELEVATION = Double.NaN;

  public static boolean isValidElevation( double aElevation ) {
    return !Double.isNaN( aElevation ) &&
           !Double.isInfinite( aElevation );
  }
}
