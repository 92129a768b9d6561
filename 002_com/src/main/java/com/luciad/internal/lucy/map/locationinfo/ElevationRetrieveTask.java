/*
 * Runs on the overlay's retrieve executor for the latest requested point. It reads the pending
 * point under the scheduler's lock, runs the owner's retrieve task, queues a repaint on the event
 * thread, and then pauses.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.shape.ILcdPoint;

class ElevationRetrieveTask implements Runnable {
  private static final int REPAINT_DELAY_MS = 50;

  final LocationUpdateScheduler updater;

  ElevationRetrieveTask(LocationUpdateScheduler aScheduler) {
    updater = aScheduler;
  }

  @Override
  public void run() {

    final ILcdPoint location;
    synchronized (updater.pointLock) {
      location = updater.pendingPoint;
    }

    Runnable retrieveTask = updater.owner.createRetrieveTask(location);
    // A synchronous overlay has its retrieve task run on the event dispatch thread while this
    // thread waits. Otherwise the task runs here.
    if (!updater.owner.synchronous) {
      retrieveTask.run();
    } else {
      TLcdAWTUtil.invokeAndWait(retrieveTask);
    }

    LocationInfoOverlay overlay = updater.owner;

    TLcdAWTUtil.invokeLater(() -> overlay.repaint());

    try {
      // The sleep keeps the single executor thread busy a little longer, so bursts of mouse moves
      // fill the one-slot queue and further requests are dropped.
      Thread.sleep(REPAINT_DELAY_MS);
    } catch (InterruptedException ignored) {
    }

  }

}
