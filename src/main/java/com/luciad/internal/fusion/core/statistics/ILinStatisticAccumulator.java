package com.luciad.internal.fusion.core.statistics;

/**
 * Used for accumulating specific statistics about samples observed by an instrument.
 *
 * @see TLinSampler
 */
public interface ILinStatisticAccumulator {

  /**
   * Resets the accumulated state.
   */
  void reset();

  /**
   * Accumulates an occurrence without a value.
   */
  void accumulate();

  /**
   * @param aValue the observed value
   */
  void accumulate(double aValue);

  /**
   * @param aBuilder the builder to write statistics to
   */
  void buildStatistics(TLinStatisticsBuilder aBuilder);

}
