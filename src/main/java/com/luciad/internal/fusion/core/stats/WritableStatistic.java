/*
 * Statistic fed through increment, whose chainable methods carry a 2 suffix and return
 * WritableStatistic. The defaults map the generic Statistic methods onto them.
 */
package com.luciad.internal.fusion.core.stats;

public interface WritableStatistic extends Statistic {
  
  void increment();
  
  //covariant modification
  WritableStatistic clearAll2();

  WritableStatistic withAccumulator2(StatisticAccumulator accumulator);

  WritableStatistic removeByClass2(Class<? extends StatisticAccumulator> accumulatorClass);

  /**
   * In StatisticImpl this adds the same CountAccumulator as addCount, so mixing the two calls
   * still leaves a single counter.
   */
  WritableStatistic addCount2();

  WritableStatistic addTiming2();

  //default covariant overrides
  default Statistic withCount() {
    return this.addCount2();
  }

  @Override
  default Statistic removeAccumulator(Class accumulatorClass) {
    return removeByClass2(accumulatorClass);
  }

  @Override
  default Statistic addAccumulator(StatisticAccumulator a) {
    return withAccumulator2(a);
  }

  @Override
  default Statistic  clear() {
    return clearAll2();
  }

}
