package com.luciad.internal.format.e57.reader;

/**
 * Holds X,Y,Z bounds.
 */
public final class E57Bounds {

  // Minimum X value.
  public double minX;

  // Maximum X value.
  public double maxX;

  // Minimum Y value.
  public double minY;

  // Maximum Y value.
  public double maxY;

  // Minimum Z value.
  public double minZ;

  // Maximum Z value.
  public double maxZ;

  /**
   * Resets this minimum/maximum bounds to their initial value.
   */
  void reset() {
    // Empty range: minima at the largest value, maxima at the smallest value
    minX = Double.MAX_VALUE;
    maxX = -Double.MAX_VALUE;
    minY = Double.MAX_VALUE;
    maxY = -Double.MAX_VALUE;
    minZ = Double.MAX_VALUE;
    maxZ = -Double.MAX_VALUE;
  }

  /**
   * Checks if the bounds differ from their initial value.
   *
   * @return True if the bounds contain some values.
   */
  public boolean isSet() {
    return minX != Double.MAX_VALUE ||
           maxX != -Double.MAX_VALUE ||
           minY != Double.MAX_VALUE ||
           maxY != -Double.MAX_VALUE ||
           minZ != Double.MAX_VALUE ||
           maxZ != -Double.MAX_VALUE;
  }
}
