/*
 * Keeps only the most recently accumulated value and reports it as the builder's value; before any
 * accumulate call, or after reset, it reports NaN.
 */
package com.luciad.internal.fusion.core.statistics;

public class LastValueStatistic extends AbstractStatisticAccumulator {

  /* ------------------------------------------------ */
  /* Fields                                           */
  /* ------------------------------------------------ */

  private double value = Double.NaN;

  /* ------------------------------------------------ */
  /* Methods                                          */
  /* ------------------------------------------------ */

  @Override
  public void accumulate(double aValue) {
    // Each call overwrites the previous one, so the order of accumulation alone decides the
    // result.
    value = aValue;
  }

  @Override
  public void reset() {
    value = Double.NaN;
  }

  @Override
  public void buildStatistics(TLinStatisticsBuilder aBuilder) {
    aBuilder.setValue(value);
  }
}
