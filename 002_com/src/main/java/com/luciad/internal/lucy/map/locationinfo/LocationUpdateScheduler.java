package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;

import java.awt.EventQueue;
import java.util.concurrent.RejectedExecutionException;

/**
 * Eager scheduler. Keeps only the most recently requested update.
 */
public class LocationUpdateScheduler {
  /**
   * Guards pendingPoint, which the worker thread reads when a task starts.
   */
  final Object pointLock;
  ILcdPoint pendingPoint;

  final LocationInfoOverlay owner;
  /**
   * Set when the location is cleared; results arriving afterwards are discarded.
   */
  boolean pointCleared;

  /**
   * @param owner  the overlay to update
   */
  protected LocationUpdateScheduler(LocationInfoOverlay owner) {
    this.owner = owner;
    pointLock = new Object();
  }

  /**
   * Schedules a retrieve task
   *
   * @param point Location on the terrain that possibly will be used for retrieval
   */
  protected synchronized void scheduleRetrieve(ILcdPoint point) {
    synchronized (pointLock) {
      // Overwritten on each call, so a queued task picks up the latest point when it runs.
      pendingPoint = point;
    }
    try {
      // A rejection means a task is already waiting and will read the new point, so it is ignored.
      owner.retrieveExecutor.execute(new ElevationRetrieveTask(this));
    } catch (RejectedExecutionException ignored) {
    }
  }

  protected void showMeasures(final double aElevation, final TLcdISO19103Measure[] aOtherMeasures) {

    // Results are applied on the event dispatch thread.
    EventQueue.invokeLater(() -> {
      if (!pointCleared) {
        owner.updateElevationText(aElevation);
        owner.updateMeasures(aOtherMeasures);
        owner.repaint();
      }
    });
  }

}
