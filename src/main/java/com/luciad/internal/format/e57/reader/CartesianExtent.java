package com.luciad.internal.format.e57.reader;

/**
 * Optional cartesian extents. Each of the fields is optional and is set to NaN to indicate
 * that it is not available.
 */
public final class CartesianExtent {

  // Minimum X value.
  public double colorRedMinimum;

  // Maximum X value.
  public double colorRedMaximum;

  // Minimum Y value.
  public double colorGreenMinimum;

  // Maximum Y value.
  public double colorGreenMaximum;

  // Minimum Z value.
  public double colorBlueMinimum;

  // Maximum Z value.
  public double colorBlueMaximum;

  /**
   * Sets the extent to the default value, where all fields are NaN.
   */
  void reset() {
    colorRedMinimum = Double.NaN;
    colorRedMaximum = Double.NaN;
    colorGreenMinimum = Double.NaN;
    colorGreenMaximum = Double.NaN;
    colorBlueMinimum = Double.NaN;
    colorBlueMaximum = Double.NaN;
  }

  /**
   * Checks if at least one of the extent fields is not NaN.
   *
   * @return True if any of the extents are set. False otherwise.
   */
  public boolean isSet() {
    return !Double.isNaN(colorRedMinimum) ||
           !Double.isNaN(colorRedMaximum) ||
           !Double.isNaN(colorGreenMinimum) ||
           !Double.isNaN(colorGreenMaximum) ||
           !Double.isNaN(colorBlueMinimum) ||
           !Double.isNaN(colorBlueMaximum);
  }
}
