/*
 * Keeps only the most recently added value; NaN means nothing was added since creation or the last
 * reset.
 */
package com.luciad.internal.fusion.core.stats;

import static java.lang.Double.NaN;

public class LastValueAccumulator extends AbstractStatisticAccumulator {
  private double last = NaN;

  @Override
  public void add(double value) {
    last = value;
  }

  @Override
  public void reset() {
    last = NaN;
  }

  @Override
  public void reportTo(StatisticsBuilder builder) {
    builder.setLast(last);
  }
}
