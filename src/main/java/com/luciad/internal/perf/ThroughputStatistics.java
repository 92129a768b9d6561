/*
 * Sorts each transfer into a category from its flag bits, keeps one-second sliding-window
 * statistics of byte counts for four of those categories, and adds every transfer to a running
 * byte total.
 */
package com.luciad.internal.perf;

/**
 * Performance counters for model throughput.
 */
public class ThroughputStatistics implements ThroughputMetrics {

  private long totalBytes;

  private SlidingWindowStats smallStats, mediumStats, largeStats, hugeStats;

  public ThroughputStatistics() {
    smallStats = new SlidingWindowStats();
    mediumStats = new SlidingWindowStats();
    largeStats = new SlidingWindowStats();
    hugeStats = new SlidingWindowStats();
  }

  /**
   * aTimestamp must share the clock of System.currentTimeMillis, because the getters evict samples
   * older than one second from now.
   */
  public void recordTransfer(int aFlags, long aTimestamp, long aByteCount) {
    // Combine the transfer flags into a category number; only some categories are recorded.
    int tCategory = ((aFlags & 1) != 0) ? 0 : 8;
    // Bit 1 clear contributes 8, bit 4 adds 1, bit 8 adds 2, and bits 0x10 or 0x20 add 4 once;
    // flags 0x0C give 8+1+2 = 11, recorded as large, while 0x0D give 3 and are not recorded.
    if ((aFlags & 4) != 0) {
      tCategory += 1;
    }
    if ((aFlags & 8) != 0) {
      tCategory += 2;
    }
    if ((aFlags & 0x10) != 0 || (aFlags & 0x20) != 0) {
      tCategory += 4;
    }

    // Counted before the category check, so the total includes unrecorded transfers and is never
    // reset.
    totalBytes += aByteCount;

    switch (tCategory) {
    case 1:
      smallStats.addSample(aTimestamp, aByteCount);
      break;
    case 4:
      mediumStats.addSample(aTimestamp, aByteCount);
      break;
    case 11:
      largeStats.addSample(aTimestamp, aByteCount);
      break;
    case 15:
      hugeStats.addSample(aTimestamp, aByteCount);
      break;
    default:
      // other categories are not recorded
    }
  }

  public long getTotalBytes() {
    return totalBytes;
  }

  @Override
  public long getSmallAverage() {
    return smallStats.getAverage();
  }

  @Override
  public long getMediumAverage() {
    return mediumStats.getAverage();
  }

  @Override
  public long getLargeAverage() {
    return largeStats.getAverage();
  }

  @Override
  public long getHugeAverage() {
    return hugeStats.getAverage();
  }

  @Override
  public long getSmallPeak() {
    return smallStats.getMax();
  }

  @Override
  public long getMediumPeak() {
    return mediumStats.getMax();
  }

  @Override
  public long getLargePeak() {
    return largeStats.getMax();
  }

  @Override
  public long getHugePeak() {
    return hugeStats.getMax();
  }
}
