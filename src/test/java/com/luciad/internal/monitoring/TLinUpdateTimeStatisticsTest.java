/*
 * An interval older than the statistics window no longer counts, leaving an average duration of
 * zero.
 */
package com.luciad.internal.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TLinUpdateTimeStatisticsTest {

  @Test
  void averageIsZeroOnceAllIntervalsExpired() {
    TLinUpdateTimeStatistics statistics = new TLinUpdateTimeStatistics(1000);
    // The interval started 5000 ms ago with a duration of 10, against the 1000 given to the
    // constructor.
    statistics.addTimeInterval(System.currentTimeMillis() - 5000, 10);
    assertEquals(0, statistics.getAverageDuration());
  }
}
