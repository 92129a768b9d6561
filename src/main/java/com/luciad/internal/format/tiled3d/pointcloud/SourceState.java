package com.luciad.internal.format.tiled3d.pointcloud;

import java.util.HashMap;
import java.util.Map;

/**
 * State of a source.
 *
 * @see TileLoadTracker
 */
public class SourceState {

  /**
   * Reset to 0 by every setState, so it only counts bytes within the current state.
   */
  private long processedBytes;
  private String skipReason;

  /**
   * Amount of bytes processed for this source in the current state.
   */
  public long getProcessedBytes() {
    return processedBytes;
  }

  private ProcessingState state = ProcessingState.PENDING;
  private long stateStartNanos;
  private Map<ProcessingState, Long> stateDurations = new HashMap<>();
  /**
   * -1 until setTotalBytes is called.
   */
  private long totalBytes = -1;
  private Throwable exception = null;
  private final String source;

  public SourceState(String source) {
    this.source = source;
  }

  public String getSource() {
    return source;
  }

  /**
   * Total size in bytes of this source.
   */
  public long getTotalBytes() {
    return totalBytes;
  }

  /**
   * Progress for the current state, between 0.0 and 1.0. Sorting covers the progress up to 0.25, tiling
   * covers the remaining 0.75.
   * <ul>
   *   <li>EXCEPTION, SKIPPED and FINISHED all represent 1.0 progress.</li>
   *   <li>DECODED represents 0.05, SORTED represents 0.25.</li>
   *   <li>SORTING and TILING advance with the ratio between {@link SourceState#processedBytes} and
   *   {@link SourceState#totalBytes}.</li>
   *   <li>All other states represent 0.0 progress.</li>
   * </ul>
   */
  public double getProgress() {
    switch (getState()) {
      case DECODED:
        return 0.05;
      case SORTING:
        // Sorting spans 0.05 to 0.25. The multiplication by 0.2 happens first, so the division is
        // in double, not long: 50 of 100 bytes gives 0.05 + 0.1 = 0.15.
        return 0.05 + 0.2 * getProcessedBytes() / getTotalBytes();
      case SORTED:
        return 0.25;
      case TILING:
        // Tiling spans 0.25 to 1.0: 50 of 100 bytes gives 0.25 + 0.375 = 0.625.
        return 0.25 + 0.75 * getProcessedBytes() / getTotalBytes();
      case FINISHED:
      case SKIPPED:
      case EXCEPTION:
        return 1.0;
      default:
        return 0.0;
    }
  }

  public ProcessingState getState() {
    return state;
  }

  /**
   * Returns the total time in nanos this source spent in the given state.
   */
  public long getTimeIn(ProcessingState queried) {
    // A stored duration wins, even when the source has re-entered that state. A current state that
    // has never been left reports its running time. A state that was never entered gives -1.
    return stateDurations
        .getOrDefault(queried, queried == state ? System.nanoTime() - stateStartNanos : -1L);
  }

  public void setProcessedBytes(long processedBytes) {
    this.processedBytes = processedBytes;
  }

  public void setState(ProcessingState state) {
    long now = System.nanoTime();
    // Time spent in PENDING is never recorded. stateStartNanos is 0 until the first setState.
    if (this.state != ProcessingState.PENDING) {
      this.stateDurations.put(this.state, now - stateStartNanos);
    }
    this.state = state;
    this.stateStartNanos = now;
    this.processedBytes = 0;
  }

  public long getStateStartNanos() {
    return stateStartNanos;
  }

  public Throwable getException() {
    return exception;
  }

  public void fail(Throwable e) {
    // Unlike setState, this records no duration for the state being left and keeps stateStartNanos
    // and processedBytes.
    this.state = ProcessingState.EXCEPTION;
    this.exception = e;
  }

  public String getSkipReason() {
    return skipReason;
  }

  /**
   * Like fail, this bypasses setState, so the time spent in the previous state is not recorded.
   */
  public void skip(String reason) {
    this.state = ProcessingState.SKIPPED;
    this.skipReason = reason;
  }

  public void setTotalBytes(long totalBytes) {
    this.totalBytes = totalBytes;
  }
}
