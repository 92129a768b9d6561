package com.luciad.internal.fusion.core.statistics;

/**
 * Utility for counting occurrences of an event. Depending on its accumulators, the counter keeps track of the
 * number of occurrences and of the elapsed time since the last {@link #resetStatistics() reset}.
 */
public interface ILinCounter extends ILinSampler {

  /**
   * Increments the occurrence count by one.
   */
  void increment();

  /**
   * These overrides narrow the return type to ILinCounter so setter calls can be chained on a
   * counter.
   */
  @Override
  ILinCounter clearAccumulators();

  @Override
  ILinCounter setAccumulator(ILinStatisticAccumulator aAccumulator);

  @Override
  ILinCounter unsetAccumulator(Class<? extends ILinStatisticAccumulator> aAccumulatorClass);

  @Override
  ILinCounter setCountAccumulator();

  /**
   * Sets an accumulator for elapsed time.
   */
  ILinCounter setElapsedTimeAccumulator();

}
