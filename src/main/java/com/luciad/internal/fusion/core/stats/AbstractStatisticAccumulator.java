/*
 * Base for accumulators: increment and add throw UnsupportedOperationException unless a subclass
 * overrides them.
 */
package com.luciad.internal.fusion.core.stats;

public abstract class AbstractStatisticAccumulator implements StatisticAccumulator {

  public void increment() {
    throw new UnsupportedOperationException();
  }

  public void add(double value) {
    throw new UnsupportedOperationException();
  }

}
