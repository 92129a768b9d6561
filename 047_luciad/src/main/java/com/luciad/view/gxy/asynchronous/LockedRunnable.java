/*
 * Runs another runnable while holding a ResourceTracker resource for the layer's model and the
 * monitors of the layer and its pending label state.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.model.ILcdModel;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

class LockedRunnable implements Runnable {
  final AsynchronousLayerWrapper layer;
  private final Runnable runnable;

  public LockedRunnable(AsynchronousLayerWrapper layer, Runnable runnable) {
    this.layer = layer;
    this.runnable = runnable;
  }

  @Override
  public void run() {
    ILcdModel model = layer.getGXYLayer().getModel();
    // With no model, a new Object is passed, so acquire never gets null. Try-with-resources
    // releases the resource even if the runnable throws.
    try (Releasable resource = ResourceTracker.acquire(model == null ? new Object() : model)) {
      // Hold the layer and the pending label state while running.
      synchronized (layer.getGXYLayer()) {
        // The layer monitor is taken before the pending-state monitor; code that nests them the
        // other way round can deadlock with this.
        synchronized (layer.getPendingLabelState()) {
          runnable.run();
        }
      }
    }
  }
}
