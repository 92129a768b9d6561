package com.luciad.internal.monitoring;

import java.util.LinkedList;

/**
 * Simple update statistics implementation.
 * Statistics will be computed on a timespan of one second by default.
 */
public class TLinUpdateTimeStatistics {

  /**
   * In milliseconds.
   */
  private static final long defaultTimeSpan = 1000l;

  private long timeSpan;
  private LinkedList<Long> startTimes;
  private LinkedList<Long> durations;
  private long totalDuration;
  private long peakDuration;

  public TLinUpdateTimeStatistics() {
    this(defaultTimeSpan);
  }

  /**
   * aTimeSpan is in the same unit and on the same clock as the start times.
   */
  public TLinUpdateTimeStatistics(long aTimeSpan) {
    timeSpan = aTimeSpan;
    startTimes = new LinkedList<Long>();
    durations = new LinkedList<Long>();
  }

  /**
   * Start times must be non-decreasing, because pruning only inspects the head of the list.
   */
  public void addTimeInterval(long aStartTime, long aDuration) {
    boolean recompute_peak = pruneExpired(aStartTime);
    startTimes.addLast(aStartTime);
    durations.addLast(aDuration);
    totalDuration += aDuration;
    // The peak can only drop when entries expire, so a full rescan is needed only then; otherwise
    // a running maximum suffices.
    if (recompute_peak) {
      recomputePeak();
    } else {
      if (aDuration > peakDuration) {
        peakDuration = aDuration;
      }
    }
  }

  // removes the intervals that started more than the time span before aNow;
  // returns whether any interval was removed.
  private boolean pruneExpired(long aNow) {
    boolean recompute_peak = false;
    // Strictly greater: with a span of 1000 and a start at 200, the entry is kept at 1200 and
    // dropped at 1201.
    while ((startTimes.size() > 0) && (aNow - startTimes.getFirst().longValue()) > timeSpan) {
      startTimes.removeFirst();
      totalDuration -= durations.removeFirst().longValue();
      recompute_peak = true;
    }
    return recompute_peak;
  }

  private void recomputePeak() {
    peakDuration = 0;
    for (Long value : durations) {
      if (value > peakDuration) {
        peakDuration = value;
      }
    }
  }

  public long getAverageDuration() {
    if (durations.size() == 0) return 0l;
    if (pruneExpired(System.currentTimeMillis())) {
      recomputePeak();
    }
    return durations.size() == 0 ? 0l : totalDuration / durations.size();
  }

  public long getPeakDuration() {
    if (durations.size() == 0) return 0l;
    if (pruneExpired(System.currentTimeMillis())) {
      recomputePeak();
    }
    return peakDuration;
  }

  /**
   * Return the number of recorded operations per second within the time span.
   * @return the frame rate in 1/second.
   */
  public double getRate() {
    if (pruneExpired(System.currentTimeMillis())) {
      recomputePeak();
    }
    if (durations.size() == 0) return 0;
    // Count per second between the first start and the last end. For example, 10 intervals, the
    // first starting at 0 and the last at 900 lasting 100, give 10000 / 1000 = 10.
    return (1000.0 * startTimes.size()) /
           (startTimes.getLast().longValue() + durations.getLast().longValue() - startTimes.getFirst().longValue());
  }

}
