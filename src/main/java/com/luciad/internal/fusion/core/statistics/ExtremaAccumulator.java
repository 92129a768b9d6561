/*
 * Tracks the smallest and largest sampled values. Bare increments are rejected by the base class.
 */
package com.luciad.internal.fusion.core.statistics;

/**
 * Accumulates the minimum and maximum values of the samples.
 */
public class ExtremaAccumulator extends AbstractStatisticAccumulator {

  /**
   * Starting at the opposite infinities lets the first sample set both extremes. With no samples
   * the minimum stays above the maximum, which the statistics read as extrema being absent.
   */
  private double minimum = Double.POSITIVE_INFINITY;
  private double maximum = Double.NEGATIVE_INFINITY;

  @Override
  public void accumulate(double aValue) {
    // NaN fails both comparisons and is ignored.
    if (aValue < minimum) {
      minimum = aValue;
    }
    if (aValue > maximum) {
      maximum = aValue;
    }
  }

  @Override
  public void buildStatistics(TLinStatisticsBuilder aBuilder) {
    aBuilder.setRange(minimum, maximum);
  }

  @Override
  public void reset() {
    minimum = Double.POSITIVE_INFINITY;
    maximum = Double.NEGATIVE_INFINITY;
  }

}
