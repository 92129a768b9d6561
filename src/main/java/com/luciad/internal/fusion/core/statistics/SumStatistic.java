/*
 * Adds each accumulated value to a running total reported as the builder's total; reset returns it
 * to zero, so an empty run reports 0.0 rather than NaN.
 */
package com.luciad.internal.fusion.core.statistics;

/**
 * Accumulates the sum of all values.
 */
public class SumStatistic extends AbstractStatisticAccumulator {

  /* ---------- Fields ---------- */

  private double sum = 0.0;

  /* ---------- Methods ---------- */

  @Override
  public void buildStatistics(TLinStatisticsBuilder aBuilder) {
    aBuilder.setTotal(sum);
  }

  @Override
  public void accumulate(double aValue) {
    sum += aValue;
  }

  @Override
  public void reset() {
    sum = 0.0;
  }
}
