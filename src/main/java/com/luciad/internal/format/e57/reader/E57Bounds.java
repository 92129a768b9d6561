package com.luciad.internal.format.e57.reader;

/**
 * Holds X,Y,Z bounds.
 */
public final class E57Bounds {

  // Minimum X value.
  public double xMinimum;

  // Maximum X value.
  public double xMaximum;

  // Minimum Y value.
  public double yMinimum;

  // Maximum Y value.
  public double yMaximum;

  // Minimum Z value.
  public double zMinimum;

  // Maximum Z value.
  public double zMaximum;

  /**
   * Resets this minimum/maximum bounds to their initial value.
   */
  void reset() {
    // Empty range: minima at the largest value, maxima at the smallest value
    xMinimum = Double.MAX_VALUE;
    xMaximum = -Double.MAX_VALUE;
    yMinimum = Double.MAX_VALUE;
    yMaximum = -Double.MAX_VALUE;
    zMinimum = Double.MAX_VALUE;
    zMaximum = -Double.MAX_VALUE;
  }

  /**
   * Checks if the bounds differ from their initial value.
   *
   * @return True if the bounds contain some values.
   */
  public boolean isSet() {
    return xMinimum != Double.MAX_VALUE ||
           xMaximum != -Double.MAX_VALUE ||
           yMinimum != Double.MAX_VALUE ||
           yMaximum != -Double.MAX_VALUE ||
           zMinimum != Double.MAX_VALUE ||
           zMaximum != -Double.MAX_VALUE;
  }
}
