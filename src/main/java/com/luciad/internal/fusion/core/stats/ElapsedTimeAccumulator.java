/*
 * Measures the time from construction or the last reset up to each report, using the clock passed
 * in. increment and add do nothing, and reportTo passes the difference and the clock's unit to
 * setTimeout.
 */
package com.luciad.internal.fusion.core.stats;

import com.luciad.internal.fusion.core.util.ILinClock;

public class ElapsedTimeAccumulator extends AbstractStatisticAccumulator {
  private final ILinClock clock;
  private long startTime;

  public ElapsedTimeAccumulator(ILinClock clock) {
    this.clock = clock;
    startTime = clock.getTime();
  }

  @Override
  public void increment() {
  }

  @Override
  public void add(double value) {
  }

  @Override
  public void reportTo(StatisticsBuilder builder) {
    // Reads the clock on each call, so repeated reports without a reset give growing values.
    builder.setTimeout(clock.getTime() - startTime, clock.getTimeUnit());
  }

  @Override
  public void reset() {
    startTime = clock.getTime();
  }
}
