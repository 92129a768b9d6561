package com.luciad.internal.perf;

public interface MeasuredOperation {
  /**
   * In DurationMBean this is in milliseconds.
   */
  public long getDuration();

  /**
   * Return the name of the performance metrics.
   */
  public String getName();
}
