package com.luciad.internal.fusion.core.util;

import java.util.concurrent.TimeUnit;

/**
 * Classes implementing this interface can provide the time unit and the current clock time.
 */
public interface ILinClock {
  TimeUnit getTimeUnit();

  /**
   * Time in the unit returned by getTimeUnit.
   */
  long getTime();
}
