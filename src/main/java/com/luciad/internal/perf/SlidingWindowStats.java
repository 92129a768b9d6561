package com.luciad.internal.perf;

import java.util.LinkedList;

/**
 * Utility class to manually collect statistics on the basis of a sliding window.
 * Entries older than the window span are dropped, so the values reflect the most recent activity.
 * By default the window lasts one second.
 */
public class SlidingWindowStats {

  /**
   * In milliseconds.
   */
  private static final long DEFAULT_WINDOW = 1000;

  private long windowMillis;
  /**
   * Parallel lists in insertion order. Eviction stops at the first entry still inside the window,
   * so an older sample added later stays until everything before it expires.
   */
  private LinkedList<Long> timestamps;
  private LinkedList<Long> durations;
  /**
   * windowTotal is the sum of the listed durations. windowMax is their maximum only after
   * recomputeMax has run following any eviction.
   */
  private long windowTotal, windowMax;

  public SlidingWindowStats() {
    this(DEFAULT_WINDOW);
  }

  /**
   * @param aMsecsWindow the number of msecs the sliding window spans.
   */
  public SlidingWindowStats(long aMsecsWindow) {
    windowMillis = aMsecsWindow;

    timestamps = new LinkedList<Long>();
    durations = new LinkedList<Long>();
  }

  public void addSample(long aTime, long aDuration) {
    // Evicting before appending means the new sample is never dropped. After an eviction the max
    // is rebuilt, because the evicted entry may have held it.
    boolean trim = evictExpired(aTime);
    timestamps.addLast(aTime);
    durations.addLast(aDuration);
    windowTotal += aDuration;
    if (trim) {
      recomputeMax();
    } else if (aDuration > windowMax) {
      windowMax = aDuration;
    }
  }

  /**
   * Evicts expired entries from the lists.
   * @return true if any entries were removed; false otherwise.
   */
  private boolean evictExpired(long aTime) {
    // cull entries from before the current window
    boolean trimmed = false;
    // The comparison is strictly greater. With a 1000 ms window, a sample at 0 is kept at time
    // 1000 and dropped at 1001.
    while (timestamps.size() > 0 && aTime - timestamps.getFirst() > windowMillis) {
      timestamps.removeFirst();
      windowTotal -= durations.removeFirst();
      trimmed = true;
    }
    return trimmed;
  }

  private void recomputeMax() {
    windowMax = 0;
    for (Long duration : durations) {
      if (duration > windowMax) {
        windowMax = duration;
      }
    }
  }

  public long getAverage() {
    if (durations.size() == 0) {
      return 0;
    } else {
      // first, evict if relevant
      boolean trimmed = evictExpired(System.currentTimeMillis());
      if (trimmed) {
        recomputeMax();
      }
      // avoid divide by zero if there hasn't been a transfer in a long time
      if (durations.size() == 0) {
        return 0;
      }
      // Integer division truncates: a total of 10 over 3 samples gives 3.
      return windowTotal / durations.size();
    }
  }

  public long getMax() {
    if (durations.size() == 0) {
      return 0;
    } else {
      boolean trimmed = evictExpired(System.currentTimeMillis());
      if (trimmed) {
        recomputeMax();
      }
      return windowMax;
    }
  }

  /**
   * <p>
   * Returns the current average rate of events per second within the current window.
   * </p>
   * <p>
   * Note that due to the sliding window, this rate can go <i>down</i> when no new event arrives:
   * events expire out of the window and thus the number of events counted will decline.
   * </p>
   * @return the rate in events per second.
   */
  public double getRate() {
    // always trim first
    boolean trimmed = evictExpired(System.currentTimeMillis());
    if (trimmed) {
      recomputeMax();
    }

    if (durations.size() == 0) {
      return 0;
    } else {
      // The span runs from the first sample's time to the end of the last one. Starts at 0, 400
      // and 800 with the last lasting 200 give 1000*3/1000 = 3.
      return 1000.0 * timestamps.size() / (timestamps.getLast() + durations.getLast() - timestamps.getFirst());
    }
  }
}
