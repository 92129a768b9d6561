package com.luciad.internal.perf;

public interface ViewMetrics {
  /**
   * Return the current average number of msecs it takes to render a frame, over the recent sliding window.
   */
  long getFrameAverage();

  /**
   * Return the current average number of msecs it takes to draw a frame, over the recent sliding window.
   */
  long getDrawAverage();

  /**
   * In ViewPerformanceMonitor, frames per second over the sliding window, or 0 when it is empty.
   */
  double getFrameRate();

  /**
   * Return the current max frame time in msecs within the recent sliding window.
   */
  long getFramePeak();

  /**
   * Return the current max draw time in msecs within the recent sliding window.
   */
  long getDrawPeak();

  /**
   * Notifications stay off until this is called with true.
   */
  void setNotificationsEnabled(boolean aBoolean);

  boolean isNotificationsEnabled();
}
