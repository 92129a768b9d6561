package com.luciad.fusion.tilestore;

/**
 * A 'closed' long range between a lower and an upper bound.
 */
public class LongRange {

  private final long lowerBound;
  private final long upperBound;

  /**
   * Both bounds are inclusive. Nothing checks that lowerBound <= upperBound.
   */
  public LongRange(long lowerBound, long upperBound) {
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
  }

  public long getLowerBound() {
    return lowerBound;
  }

  public long getUpperBound() {
    return upperBound;
  }

  /**
   * Returns whether the argument is at or below the upper bound.
   */
  public boolean isAtOrBelowUpperBound(long aValue) {
    // Only the upper bound is checked. For example, on range 3:7 the value 1 returns true.
    return aValue <= this.upperBound;
  }

  @Override
  public String toString() {
    return new StringBuilder(20).append(lowerBound).append(':').append(upperBound).toString();
  }
}
