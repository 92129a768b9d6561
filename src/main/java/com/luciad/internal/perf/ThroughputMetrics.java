package com.luciad.internal.perf;

/**
 * All values are byte counts. In ThroughputStatistics each covers a one-second window and is 0
 * when no transfer fell in it.
 */
public interface ThroughputMetrics {
  /**
   * Return the current average number of bytes per transfer of small transfers.
   */
  long getSmallAverage();

  /**
   * Return the current average number of bytes per transfer of medium transfers.
   */
  long getMediumAverage();

  /**
   * Return the current average number of bytes per transfer of large transfers.
   */
  long getLargeAverage();

  /**
   * Return the current average number of bytes per transfer of huge transfers.
   */
  long getHugeAverage();

  /**
   * Return the peak number of bytes of a small transfer.
   * This value is the maximum within the recent sliding window.
   */
  long getSmallPeak();

  /**
   * Return the peak number of bytes of a medium transfer.
   * This value is the maximum within the recent sliding window.
   */
  long getMediumPeak();

  /**
   * Return the peak number of bytes of a large transfer.
   * This value is the maximum within the recent sliding window.
   */
  long getLargePeak();

  /**
   * Return the peak number of bytes of a huge transfer.
   * This value is the maximum within the recent sliding window.
   */
  long getHugePeak();
}
