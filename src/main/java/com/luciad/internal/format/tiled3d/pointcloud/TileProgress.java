/*
 * Tracks the processing of one source. It records the current stage, when that stage began and how
 * long finished stages took, plus a processed count against a total and any error or skip reason.
 * setStage closes the timing of the previous stage and resets the processed count, so callers set
 * the stage before reporting progress within it. fail and skip jump to a terminal stage without
 * recording the duration of the stage they interrupt.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import java.util.HashMap;
import java.util.Map;

public class TileProgress {

  private long processed;

  public TileProgress(String source) {
    this.source = source;
  }

  public long getProcessed() {
    return processed;
  }

  private TileStage stage = TileStage.PENDING;
  private long stageStart;
  private Map<TileStage, Long> stageDurations = new HashMap<>();
  /**
   * -1 until set. getProgress divides by it during SORTING and TILING, so it must be set before
   * those stages report progress.
   */
  private long total = -1;
  private Throwable error = null;
  private final String source;
  private String skipReason;

  public String getSource() {
    return source;
  }

  public long getTotal() {
    return total;
  }

  /**Estimates the progress of this source from its stage and, while sorting or tiling, from the processed count relative to the total.
   * @return the estimated progress
   */
  public double getProgress() {
    double p = 0;
    switch (getStage()) {
      case DECODED:
        p = .05;
        break;
      case SORTING:
        // Sorting spans .05 to .25 and tiling spans .25 to 1. For example, 400 of 1,000 points
        // sorted gives .05 + .2 × .4 = .13.
        p = .05 + .2 * getProcessed() / (double) getTotal();
        break;
      case SORTED:
        p = .25;
        break;
      case TILING:
        p = .25 + .75 * getProcessed() / (double) getTotal();
        break;
      case FINISHED:
      case SKIPPED:
      case EXCEPTION:
        p = 1;
        break;
      default:
        break;
    }
    return p;
  }

  public TileStage getStage() {
    return stage;
  }

  public long getStageDuration(TileStage stage) {
    // Finished stages report their recorded duration and the current stage its running time. Any
    // other stage reports -1.
    return stageDurations.getOrDefault(stage, stage == this.stage ? (System.nanoTime() - stageStart) : -1);
  }

  public void setProcessed(long processed) {
    this.processed = processed;
  }

  public void setStage(TileStage stage) {
    long now = System.nanoTime();
    // Time spent in PENDING is never recorded.
    if (this.stage != TileStage.PENDING) {
      stageDurations.put(this.stage, now - stageStart);
    }
    this.stage = stage;
    this.stageStart = now;
    this.processed = 0;
  }

  public long getStageStart() {
    return stageStart;
  }

  public Throwable getError() {
    return error;
  }

  public void fail(Throwable t) {
    stage = TileStage.EXCEPTION;
    this.error = t;
  }

  public String getSkipReason() {
    return skipReason;
  }

  public void skip(String reason) {
    stage = TileStage.SKIPPED;
    skipReason = reason;
  }

  public void setTotal(long total) {
    this.total = total;
  }
}
