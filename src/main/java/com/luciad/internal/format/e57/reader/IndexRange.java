package com.luciad.internal.format.e57.reader;

/**
 * Holds an optional minimum and maximum index, a count and the indices of the minimum and maximum.
 */
public final class IndexRange {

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

  /**
   * Constructs a new instance and initializes it to an unknown state.
   */
  public IndexRange() {
    reset();
  }

  /**
   * Resets the minimum and maximum to null and all other values to 0.
   */
  public void reset() {
    count = 0;
    maximum = null;
    minimum = null;
    maxIndex = 0;
    minIndex = 0;
  }
}
