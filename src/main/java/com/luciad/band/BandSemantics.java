package com.luciad.band;

/**
 * BandSemantics describes the values of a single band.
 */
public abstract class BandSemantics {

  /**
   * The package-private constructor limits implementations to this package. Minimum and maximum
   * may be null when unknown, so callers must check them.
   */
  BandSemantics() {
  }

  /**
   * The data type defines how the band data are encoded.
   *
   * @return the data type
   */
  public abstract DataType dataType();

  /**
   * Number of significant bits in the band data.
   *
   * @return the number of significant bits
   */
  public abstract int significantBits();

  /**
   * The value that marks pixels without data.
   *
   * @return the no data value
   */
  public abstract Number noDataValue();

  /**
   * The minimum value, or null if unknown.
   *
   * @return the min value
   */
  public abstract Number minValue();

  /**
   * The maximum value, or null if unknown.
   *
   * @return the max value
   */
  public abstract Number maxValue();

  /**
   * Whether the band data are normalized.
   *
   * @return true if normalized, false otherwise
   */
  public abstract boolean isNormalized();

  /**
   * The lower bound of the normalized range.
   *
   * @return the min value for normalized data
   */
  public abstract Number normalizedMin();

  /**
   * The upper bound of the normalized range.
   *
   * @return the max value for normalized data
   */
  public abstract Number normalizedMax();
}
