/*
 * Counts occurrences in a long, treating valued samples and bare increments alike, and writes the
 * total to the statistics builder.
 */
package com.luciad.internal.fusion.core.statistics;

/**
 * Accumulates the total number of samples.
 */
public class CountAccumulator extends AbstractStatisticAccumulator {

  private long count;

  @Override
  public void accumulate() {
    ++count;
  }

  @Override
  public void accumulate(double aValue) {
    accumulate();
  }

  @Override
  public void reset() {
    count = 0;
  }

  @Override
  public void buildStatistics(TLinStatisticsBuilder aBuilder) {
    aBuilder.setCount(count);
  }

}
