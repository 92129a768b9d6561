/*
 * Tracks the count, running mean and sum of squared deviations with Welford's update, and passes
 * all three to setVariance; before any add, mean and sumSquaredDiffs are NaN.
 */
package com.luciad.internal.fusion.core.stats;

import static java.lang.Double.NaN;

/**
 * Numerically stable variance and mean accumulation using an online algorithm.
 */
public class VarianceAccumulator extends AbstractStatisticAccumulator {
  private long count;
  private double mean = NaN;
  private double sumSquaredDiffs = NaN;

  @Override
  public void add(double value) {
    // Example: adding 2 gives mean 2 and sum 0; adding 4 then gives difference 2, mean 3, and sum
    // 0 + 2 * (4 - 3) = 2.
    if (++count == 1) {
      mean = value;
      sumSquaredDiffs = 0;
    } else {
      double differenceToMean = value - mean;
      mean += differenceToMean / count;

      // note: below uses the updated mean
      sumSquaredDiffs += differenceToMean * (value - mean);

    }
  }

  @Override
  public void reportTo(StatisticsBuilder builder) {
    builder.setVariance(count, mean, sumSquaredDiffs);
  }

  @Override
  public void reset() {
    count = 0;
    mean = NaN;
    sumSquaredDiffs = NaN;
  }
}
