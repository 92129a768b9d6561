/*
 * Singleton ILinClock that reads System.nanoTime and reports nanoseconds; the private constructor
 * leaves getInstance as the only access.
 */
package com.luciad.internal.fusion.core.util;

import java.util.concurrent.TimeUnit;

/**
 * The {@code ILinClock} that is the wrapper around {@link System#nanoTime()}.
 */
public final class TLinNanoClock implements ILinClock {

  private static final TLinNanoClock instance = new TLinNanoClock();

  private TLinNanoClock() {
  }

  @Override
  public TimeUnit getTimeUnit() {
    return TimeUnit.NANOSECONDS;
  }

  @Override
  public long getTime() {
    // Only differences between readings are meaningful, because the origin is arbitrary.
    return System.nanoTime();
  }

  public static TLinNanoClock getInstance() {
    return instance;
  }
}
