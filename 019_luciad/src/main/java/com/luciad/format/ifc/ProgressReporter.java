/*
 * Forwards a sub-task's progress fraction to a shared tracker after mapping it into the slice that
 * starts at startProgress and is progressSpan wide. For example, start 0.2 and span 0.4 turn a
 * reported 0.5 into 0.4.
 */
package com.luciad.format.ifc;

import com.luciad.util.InitializerContext;
import com.luciad.util.ProgressTracker;
import com.luciad.util.StatusListener;

/**
 * Maps the progress of a sub task onto a span of the overall progress.
 */
class ProgressReporter implements StatusListener<Object> {
  private final double startProgress;
  private final double progressSpan;
  private final ProgressTracker<?> progressTracker;

  private double lastReportedProgress;

  public  ProgressReporter(double aStartProgress, double aProgressSpan, ProgressTracker<?> aProgressTracker) {
    startProgress = aStartProgress;
    progressSpan = aProgressSpan;
    progressTracker = aProgressTracker;
    lastReportedProgress = startProgress;
  }

  @Override
  public void statusChanged(InitializerContext<Object> aStatus) {
    double reportedProgress = aStatus.getProgress();
    double scaledProgress = startProgress + reportedProgress * progressSpan;
    // Only a rise of at least 0.01 over the last forwarded value is passed on, which throttles
    // updates and never forwards a decrease.
    if (scaledProgress - lastReportedProgress >= 0.01) {
      progressTracker.setProgress(scaledProgress);
      lastReportedProgress = scaledProgress;
    }
  }
}
