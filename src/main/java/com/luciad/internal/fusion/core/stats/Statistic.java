package com.luciad.internal.fusion.core.stats;

/**
 * Object for aggregating statistics. A statistic is a readable view on a collection on StatisticAccumulator
 * objects.
 *
 */
public interface Statistic {

  /**
   * The summary holds the values from before the reset.
   */
  StatisticSummary snapshotAndReset();

  StatisticSummary snapshot();

  /**
   * Removes all accumulators; it does not zero them.
   */
  Statistic clear();

  Statistic addAccumulator(StatisticAccumulator accumulator);

  Statistic removeAccumulator(Class<? extends StatisticAccumulator> accumulatorClass );

  Statistic withCount();

}
