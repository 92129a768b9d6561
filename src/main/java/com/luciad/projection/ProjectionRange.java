package com.luciad.projection;

/**
 * A range of x or y values, with a lower and an upper bound that are each inclusive or exclusive.
 */
class ProjectionRange {

  /**
   * The lower bound of the range.
   */
  public final double lowerBound;

  /**
   * The upper bound of the range.
   */
  public final double upperBound;

  /**
   * Whether the value on the lower bound is included in the range.
   */
  public final boolean lowerInclusive;

  /**
   * Whether the value on the upper bound is included in the range.
   */
  public final boolean upperInclusive;

  /**
   * Constructs a range with the given lower bound and upper bound.
   *
   * @param aLowerBound     The lower bound.
   * @param aUpperBound     The upper bound.
   * @param aLowerInclusive Inclusive lower bound.
   * @param aUpperInclusive Inclusive upper bound.
   */
  public ProjectionRange(double aLowerBound, double aUpperBound, boolean aLowerInclusive, boolean aUpperInclusive) {
    // The bounds are not checked, so a lower bound above the upper bound is kept as given.
    lowerBound = aLowerBound;
    upperBound = aUpperBound;
    lowerInclusive = aLowerInclusive;
    upperInclusive = aUpperInclusive;
  }
}
