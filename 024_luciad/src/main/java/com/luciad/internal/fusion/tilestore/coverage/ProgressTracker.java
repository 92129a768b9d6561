/*
 * Turns byte counts reported through addProgress into FusionProgress events for the listener,
 * estimating the time left from the average time per byte since startTime.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.util.FusionProgress;

class ProgressTracker {
  private final long startTime;
  private long totalBytes;
  private long bytesDone;
  private final ResultListener listener;

  public ProgressTracker(long startTime, long totalBytes, ResultListener listener) {
    this.startTime = startTime;
    this.totalBytes = totalBytes;
    this.bytesDone = 0;
    this.listener = listener;
  }

  public void setTotalBytes(long totalBytes) {
    this.totalBytes = totalBytes;
  }

  public void addProgress(long progress) {
    bytesDone += progress;

    // With no bytes done the division yields NaN or Infinity, so the ETA stays Long.MAX_VALUE;
    // otherwise, for example, 2000 ms for 500 of 1500 bytes gives 4 ms per byte and an ETA of 4000
    // ms.
    double timePerByte = (double) (System.currentTimeMillis() - startTime) / bytesDone;

    long etaMillis = Long.MAX_VALUE;
    if (!Double.isNaN(timePerByte) && !Double.isInfinite(timePerByte)) {
      etaMillis = (long) Math.ceil(timePerByte * (totalBytes - bytesDone));
    }

    listener.onEvent(new FusionProgress(startTime, bytesDone, totalBytes, etaMillis));
  }

}
