/*
 * Singleton ILinClock that reads System.currentTimeMillis and reports milliseconds; instances come
 * only from getInstance.
 */
package com.luciad.internal.fusion.core.util;

import java.util.concurrent.TimeUnit;

/**
 * The {@code ILinClock} that is the wrapper around {@link System#currentTimeMillis()}.
 */
public final class TLinSystemClock implements ILinClock {

  private static final TLinSystemClock instance = new TLinSystemClock();

  private TLinSystemClock() {
  }

  @Override
  public TimeUnit getTimeUnit() {
    return TimeUnit.MILLISECONDS;
  }

  @Override
  public long getTime() {
    // Returns milliseconds since the Unix epoch; the value can jump when the system clock is
    // adjusted.
    return System.currentTimeMillis();
  }

  public static TLinSystemClock getInstance() {
    return instance;
  }
}
