package com.luciad.internal.format.e57.reader;

/**
 * Optional cartesian extents. Each of the fields is optional and is set to NaN to indicate
 * that it is not available.
 */
public final class CartesianExtent {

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
   * Sets the extent to the default value, where all fields are NaN.
   */
  void reset() {
    minX = Double.NaN;
    maxX = Double.NaN;
    minY = Double.NaN;
    maxY = Double.NaN;
    minZ = Double.NaN;
    maxZ = Double.NaN;
  }

  /**
   * Checks if at least one of the extent fields is not NaN.
   *
   * @return True if any of the extents are set. False otherwise.
   */
  public boolean isSet() {
    return !Double.isNaN(minX) ||
           !Double.isNaN(maxX) ||
           !Double.isNaN(minY) ||
           !Double.isNaN(maxY) ||
           !Double.isNaN(minZ) ||
           !Double.isNaN(maxZ);
  }
}
