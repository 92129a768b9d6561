package com.luciad.internal.fusion.core.statistics;

/**
 * Used to compute the mean and variance of the observed samples.
 * <p>
 * This implementation uses Welford's method
 * to compute the variance in a numerically stable manner.
 * </p>
 */
public class VarianceAccumulator extends AbstractStatisticAccumulator {

  private long count;
  private double mean = Double.NaN;
  private double m2 = Double.NaN;

  @Override
  public void accumulate(double aValue) {
    ++count;
    // The mean and m2 stay NaN until the first sample, which then sets them exactly.
    if (count == 1) {
      mean = aValue;
      m2 = 0;
    }
    else {
      double delta = aValue - mean;
      mean += delta / count;
      // This uses the already updated mean. For samples 2 then 4: delta = 2, mean = 3, m2 = 0 + 2
      // * (4 - 3) = 2, so the population variance is 2 / 2 = 1.
      m2 += delta * (aValue - mean);
    }
  }

  @Override
  public void buildStatistics(TLinStatisticsBuilder aBuilder) {
    aBuilder.setMoments(count, mean, m2);
  }

  @Override
  public void reset() {
    count = 0;
    mean = Double.NaN;
    m2 = Double.NaN;
  }

}
