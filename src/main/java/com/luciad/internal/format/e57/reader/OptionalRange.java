package com.luciad.internal.format.e57.reader;

/**
 * Holds an optional range. NaN is used to indicate that a field is not set.
 */
public final class OptionalRange {

  // Extent minimum value
  public double minimum;

  // Extent maximum value.
  public double maximum;

  /**
   * Checks if one of the minimum or maximum value is known.
   *
   * @return True if known values. False if both minimum and maximum are NaN.
   */
  public boolean isSet() {
    return !Double.isNaN(minimum) || !Double.isNaN(maximum);
  }

  void reset() {
    minimum = Double.NaN;
    maximum = Double.NaN;
  }
}
