/*
 * Reports how much clock time has passed since construction or the last reset. Samples and
 * increments are no-ops, so it accepts both kinds of call.
 */
package com.luciad.internal.fusion.core.statistics;

import com.luciad.internal.fusion.core.util.ILinClock;

/**
 * Accumulates the elapsed time since creation or the last reset.
 */
public class ElapsedTimeAccumulator extends AbstractStatisticAccumulator {

  private final ILinClock clock;
  private long lastTime;

  public ElapsedTimeAccumulator(ILinClock aClock) {
    clock = aClock;
    lastTime = clock.getTime();
  }

  @Override
  public void accumulate() {
  }

  @Override
  public void accumulate(double aValue) {
  }

  @Override
  public void buildStatistics(TLinStatisticsBuilder aBuilder) {
    // Measured when statistics are built, so repeated snapshots without a reset keep growing. The
    // unit is whatever the clock reports.
    aBuilder.setElapsedTime(clock.getTime() - lastTime, clock.getTimeUnit());
  }

  @Override
  public void reset() {
    lastTime = clock.getTime();
  }

}
