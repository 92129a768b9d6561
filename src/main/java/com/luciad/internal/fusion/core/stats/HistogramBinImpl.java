/*
 * Immutable bin holding its bounds and the count of values that fell between them.
 */
package com.luciad.internal.fusion.core.stats;

public class HistogramBinImpl implements HistogramBin {

  private final double lowerBound;
  private final double upperBound;
  private final long count;

  public HistogramBinImpl(double lowerBound, double upperBound, long count) {
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;
    this.count = count;
  }

  public double getLowerBound() {
    return lowerBound;
  }

  public double getUpperBound() {
    return upperBound;
  }

  public long getCount() {
    return count;
  }

  public double getDensity() {
    // Divides the count by the bin width: 6 values in 2.5..5 give 2.4. Edge bins of infinite width
    // give 0, and the NaN bin gives NaN.
    return count / (upperBound - lowerBound);
  }

  public String toString() {
    StringBuilder b = new StringBuilder(500);
    // Printed as count[lower..upper[, where the reversed last bracket marks the open upper bound.
    return b.append(count).append('[').append(lowerBound).append("..").append(upperBound).append('[').toString();
  }
}
