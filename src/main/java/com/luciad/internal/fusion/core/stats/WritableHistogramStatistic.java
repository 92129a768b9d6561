/*
 * Statistic fed doubles through add, with chainable methods that register accumulators for counts,
 * totals, histograms, means, timing and ranges. The default methods route the generic Statistic
 * methods to these typed ones.
 */
package com.luciad.internal.fusion.core.stats;

public interface WritableHistogramStatistic extends Statistic {
  
  void add(double value);
  
  WritableHistogramStatistic clearAll();

  WritableHistogramStatistic withAccumulator(StatisticAccumulator a);

  WritableHistogramStatistic removeByClass(Class<? extends StatisticAccumulator> accumulatorClass);

  WritableHistogramStatistic addCount();

  WritableHistogramStatistic addSum();

  WritableHistogramStatistic addTotal();

  WritableHistogramStatistic addHistogram(double... bounds);

  /**
   * Adds n equal-width bins between min and max, on top of the two open-ended bins and the NaN
   * bin.
   */
  WritableHistogramStatistic addLinearHistogram(double min, double max, int n);

  WritableHistogramStatistic addMean();

  WritableHistogramStatistic addTiming();

  WritableHistogramStatistic addMinMax();


  /**
   * WritableStatistic declares the same default, so a class implementing both interfaces, as
   * StatisticImpl does, must override it itself.
   */
  default Statistic withCount() {
    return this.addCount();
  }

  @Override
  default Statistic removeAccumulator(Class accumulatorClass) {
    return removeByClass(accumulatorClass);
  }

  @Override
  default Statistic addAccumulator(StatisticAccumulator a) {
    return withAccumulator(a);
  }

  @Override
  default Statistic  clear() {
    return clearAll();
  }
}
