package com.luciad.internal.format.e57.reader;

/**
 * Holds an optional minimum and maximum value, a count, two indices and scale and offset ranges.
 */
public final class ImageExtension {

  // Minimum value, or null if unknown.
  public Long minimum;

  // Maximum value, or null if unknown.
  public Long maximum;

  // Count value.
  public long count;

  // Index of the lowest value.
  public int minIndex;

  // Index of the largest value.
  public int maxIndex;

  // Minimum scale.
  public double minScale;

  // Maximum scale.
  public double maxScale;

  // Minimum offset.
  public double principalPointY;

  // Maximum offset.
  public double radius;

  /**
   * Constructs a new instance and initializes it to an unknown state.
   */
  public ImageExtension() {
    reset();
  }

  /**
   * Resets the minimum and maximum to null and all other values to 0.
   */
  public void reset() {
    minimum = null;
    maximum = null;
    count = 0;
    minIndex = 0;
    maxIndex = 0;
    minScale = 0;
    maxScale = 0;
    principalPointY = 0;
    radius = 0;
  }
}
