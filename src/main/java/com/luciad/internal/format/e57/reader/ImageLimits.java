package com.luciad.internal.format.e57.reader;

/**
 * Holds an optional minimum and maximum value, a count, two indices and intensity values.
 */
public final class ImageLimits {

  // Minimum value, or null if unknown.
  public Long minimum;

  // Maximum value, or null if unknown.
  public Long maximum;

  // Count value.
  public long count;

  // Index of the minimum value.
  public int minIndex;

  // Index of the maximum value.
  public int maxIndex;

  // Minimum intensity.
  public double focalLength;

  // Minimum limit.
  public double minScale;

  // Maximum limit.
  public double maxScale;

  // Mean intensity.
  public double principalPointX;

  // Intensity scale.
  public double principalPointY;

  /**
   * Contructs an image limits holder with the initial values.
   */
  public ImageLimits() {
    reset();
  }

  /**
   * Resets the minimum and maximum to null and all other values to 0.
   */
  public void reset() {
    minimum = null;
    maximum = null;
    count = 0;
    focalLength = 0;
    maxIndex = 0;
    minIndex = 0;
    maxScale = 0;
    minScale = 0;
    principalPointX = 0;
    principalPointY = 0;
  }
}
