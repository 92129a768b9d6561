/*
 * Records one submitted background paint: a weak handle to its future, the view key and
 * representation it was started for, and a sequence number shown in its log text.
 * prepareLayerPaint uses it to decide whether to let the work run or cancel it.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.PaintRepresentationState;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

class PaintTask {
  WeakReference<Future<?>> futureRef;
  private Object key;
  private PaintRepresentationState layerType;
  final int taskIndex;
  private static int ourTaskIndex = 0;

  @SuppressWarnings("BoundedWildcard")
  PaintTask(Future<?> aFuture, Object aKey, PaintRepresentationState aRepresentation) {
    this.futureRef = new WeakReference<Future<?>>(aFuture);
    this.key = aKey;
    this.layerType = aRepresentation;
    this.taskIndex = PaintTask.ourTaskIndex;
    // Wraps to 0 before reaching Integer.MAX_VALUE.
    PaintTask.ourTaskIndex = (PaintTask.ourTaskIndex + 1) % Integer.MAX_VALUE;
  }

  public boolean isDone() {
    Future<?> future = this.futureRef.get();
    // A future that has already been collected counts as done.
    return future == null || future.isDone();
  }

  public void cancel(boolean aValue) {
    Future<?> future = this.futureRef.get();
    if (future != null) {
      future.cancel(aValue);
    }
  }

  final boolean matchesKey(Object aKey) {
    return this.key.equals(aKey);
  }

  @Override
  public String toString() {
    return "GXY adapter paint task " + taskIndex + " (" + layerType + ")";
  }
}
