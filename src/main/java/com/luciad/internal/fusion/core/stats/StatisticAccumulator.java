package com.luciad.internal.fusion.core.stats;

/**
 * Accumulator for computing statistics. An accumulator is simply an object that accepts increment/add calls to
 * compute (multiple) statistics:
 * <ul>
 *   <li> sum (increment)</li>
 *   <li> sum (add)</li>
 *   <li> time (add)</li>
 *   <li> mean (add)</li>
 * </ul>
 *
 */
public interface StatisticAccumulator {

  void reset();

  void increment();

  void add(double value);

  /**
   * Writes this accumulator's values into the builder used to make a summary.
   */
  void reportTo(StatisticsBuilder result);

}
