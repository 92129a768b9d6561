/*
 * Keeps a running total of added values and reports it through setSum; both the initial state and
 * reset give 0.
 */
package com.luciad.internal.fusion.core.stats;

public class SumAccumulator extends AbstractStatisticAccumulator {
  private double sum = 0;

  @Override
  public void reportTo(StatisticsBuilder builder) {
    builder.setSum(sum);
  }

  @Override
  public void add(double value) {
    sum += value;
  }

  @Override
  public void reset() {
    sum = 0;
  }
}
