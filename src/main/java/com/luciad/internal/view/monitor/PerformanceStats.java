package com.luciad.internal.view.monitor;

/**
 * This interface allows requesting some basic statistics about the performance of a view.
 */
public interface PerformanceStats {
  /**
   * Returns the average frametime.
   *
   * @see #getFrameRate
   */
  public long getAverageFrameTime();

  /**
   * Returns the maximum frametime encountered.
   */
  public long getPeakFrameTime();

  /**
   * Returns the frame rate as a double precision float.
   */
  public double getFrameRate();

  /**
   * Turns the monitoring on or off.
   */
  public void setEnabled(boolean on);

  /**
   * Indicates whether the monitoring is turned on or not.
   *
   * @see #setEnabled
   */
  public boolean isEnabled();
}
