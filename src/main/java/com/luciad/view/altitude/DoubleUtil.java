/*
 * Provides a NaN constant computed as 0.0/0.0 and a test that a value is neither NaN nor infinite.
 */
package com.luciad.view.altitude;

class DoubleUtil {

  public final static double NaN = 0.0 / 0.0;

  public static boolean isFinite(double number) {
    return !Double.isNaN(number) && !Double.isInfinite(number);
  }
}
