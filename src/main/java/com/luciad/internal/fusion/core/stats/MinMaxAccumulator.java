/*
 * Tracks the smallest and largest added value. It starts at positive and negative infinity so the
 * first add sets both, and reset restores those values. NaN never replaces either bound, because
 * comparisons with NaN are false.
 */
package com.luciad.internal.fusion.core.stats;

public class MinMaxAccumulator extends AbstractStatisticAccumulator {

  private double minimum = Double.POSITIVE_INFINITY;
  private double maximum = Double.NEGATIVE_INFINITY;

  public void add(double value) {
    if (value < minimum) {
      minimum = value;
    }
    if (value > maximum) {
      maximum = value;
    }
  }

  public void reportTo(StatisticsBuilder v) {
    v.setRange(minimum, maximum);
  }

  public void reset() {
    minimum = Double.POSITIVE_INFINITY;
    maximum = Double.NEGATIVE_INFINITY;
  }
}
