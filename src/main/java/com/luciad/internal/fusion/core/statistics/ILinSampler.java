package com.luciad.internal.fusion.core.statistics;

/**
 * Base interface for samplers, i.e. instruments for measuring properties of some of a program's ongoing activities.
 */
public interface ILinSampler {

  /**
   * Resets all gathered sampler statistics, and returns their state up to that point.
   *
   * @return A snapshot of the statistics as they were in the sampler before resetting
   */
  TLinStatistics resetStatistics();

  /**
   * Returns a snapshot of the gathered statistics.
   */
  TLinStatistics getStatistics();

  /**
   * Removes all registered statistic accumulators.
   */
  ILinSampler clearAccumulators();

  /**
   * Registers the specified statistic accumulator.
   */
  ILinSampler setAccumulator(ILinStatisticAccumulator aAccumulator);

  /**
   * Unregisters a statistic accumulator of the specified class.
   */
  ILinSampler unsetAccumulator(Class<? extends ILinStatisticAccumulator> aAccumulatorClass);

  /**
   * Sets an accumulator for count.
   */
  ILinSampler setCountAccumulator();

}
