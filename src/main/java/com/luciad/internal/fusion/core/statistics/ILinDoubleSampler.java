package com.luciad.internal.fusion.core.statistics;

/**
 * Sampler for accumulating statistics of observed values.
 */
public interface ILinDoubleSampler extends ILinSampler {

  /**
   * Sample a value.
   */
  void sample(double aValue);

  /**
   * These overrides narrow the return type to ILinDoubleSampler so setter calls can be chained
   * without casts.
   */
  @Override
  ILinDoubleSampler clearAccumulators();

  @Override
  ILinDoubleSampler setAccumulator(ILinStatisticAccumulator aAccumulator);

  @Override
  ILinDoubleSampler unsetAccumulator(Class<? extends ILinStatisticAccumulator> aAccumulatorClass);

  @Override
  ILinDoubleSampler setCountAccumulator();

  /**
   * Sets an accumulator for the last sampled value.
   */
  ILinDoubleSampler setLastValueAccumulator();

  /**
   * Sets an accumulator for calculating the total of all sampled values.
   */
  ILinDoubleSampler setTotalAccumulator();

  /**
   * Sets an accumulator which builds a histogram of the samples.
   *
   * @param aCategoryBounds the boundaries for the histogram categories
   */
  ILinDoubleSampler setHistogramAccumulator(double... aCategoryBounds);

  /**
   * Sets an accumulator which builds a regularly spaced histogram of the samples.
   *
   * @param aLowerBound   the lower bound of the first category in which samples are to be collected
   * @param aUpperBound   the upper bound of the last category in which samples are to be collected
   * @param aCategoryCount the number of intervals between {@code aLowerBound} and aUpperBound.
   */
  ILinDoubleSampler setHistogramAccumulator(double aLowerBound, double aUpperBound, int aCategoryCount);

  /**
   * Sets an accumulator for measuring the mean and variance of the sampled values.
   */
  ILinDoubleSampler setVarianceAccumulator();

  /**
   * Sets an accumulator for elapsed time.
   */
  ILinDoubleSampler setElapsedTimeAccumulator();

  /**
   * Sets an accumulator for the minimum and maximum of the sampled values.
   */
  ILinDoubleSampler setExtremaAccumulator();

}
