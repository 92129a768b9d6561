/*
 * Wraps an update task for AdaptiveModelUpdater, reading and writing its disposed, updatePending,
 * lastUpdateStartTime and runningTask fields only while holding the updater's monitor.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Runs the task unless the updater is disposed, and schedules a new update afterwards when one was requested while the task was running.
 */
class ThrottledTaskRunnable implements Runnable {

  private final AdaptiveModelUpdater throttler;
  private final Runnable task;
  private final String message;
  private final ILspLayer layer;

  public ThrottledTaskRunnable(AdaptiveModelUpdater aIncrementalModelUpdater, Runnable aTask,
                               ILspLayer aLayer, String aMessage) {
    throttler = aIncrementalModelUpdater;
    task = aTask;
    message = aMessage;
    layer = aLayer;
  }

  @Override
  public void run() {
    try {
      // A disposed updater skips the task; otherwise the pending flag is cleared and the start
      // time recorded, all under the lock.
      synchronized (throttler) {
        if (throttler.disposed) {
          return;
        } else {
          throttler.updatePending = false;
          throttler.lastUpdateStartTime = System.nanoTime();
        }
      }
      // The task runs outside the lock, and a request that sets updatePending during it is caught
      // in the finally block.
      task.run();
    } finally {
      // This runs even when the task throws or the updater was disposed: runningTask is cleared
      // and a pending request calls scheduleUpdate for the layer.
      synchronized (throttler) {
        throttler.runningTask = null;
        if (throttler.updatePending) {
          throttler.scheduleUpdate(layer);
        }
      }
    }
  }

  @Override
  public String toString() {
    return "ThrottledTaskRunnable{" +
           "Message='" + message + '\'' +
           ", Runnable=" + task +
           '}';
  }
}
