/*
 * An immutable histogram bin holding a half-open value range and the number of samples in it.
 */
package com.luciad.internal.fusion.core.statistics;

/**
 * A histogram category holding the number of samples within a value range.
 */
public class TLinCategory implements ILinCategory {

  private final double inclusiveLowerBound;
  private final double exclusiveUpperBound;
  private final long count;

  public TLinCategory(double aInclusiveLowerBound, double aExclusiveUpperBound, long aCount) {
    inclusiveLowerBound = aInclusiveLowerBound;
    exclusiveUpperBound = aExclusiveUpperBound;
    count = aCount;
  }

  @Override
  public double getInclusiveLowerBound() {
    return inclusiveLowerBound;
  }

  @Override
  public double getExclusiveUpperbound() {
    return exclusiveUpperBound;
  }

  @Override
  public long getCount() {
    return count;
  }

  @Override
  public double getDensity() {
    // Count divided by width. A bin with an infinite bound yields 0, the NaN bin yields NaN, and a
    // zero-width bin yields infinity, or NaN when its count is zero.
    return count / (exclusiveUpperBound - inclusiveLowerBound);
  }

  @Override
  public String toString() {
    // Uses half-open notation: for example, 3[0.0..2.5[ means three samples from 0 inclusive to
    // 2.5 exclusive.
    return count + "[" + inclusiveLowerBound + ".." + exclusiveUpperBound + "[";
  }

}
