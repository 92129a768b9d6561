/*
 * Listens for view invalidations and, while a delayed label repaint is pending on the owning
 * queue, restarts that queue's repaint timer, so the repaint waits until invalidations stop.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.view.ViewInvalidationEvent;
import com.luciad.view.ViewListener;

class InvalidationListener implements ViewListener {

  final LabelDelayPaintQueue owner;

  InvalidationListener(LabelDelayPaintQueue aDelayPaintQueue) {
    owner = aDelayPaintQueue;
  }

  @Override
  public void viewInvalidated(ViewInvalidationEvent aEvent) {
    // Skips invalidations that carry the message the repaint timer sends itself, so its own update
    // does not restart the timer.
    if ("Asynchronous paint update.".equals(aEvent.getMessage())) {
      return;
    }
    Object layer = aEvent.getLayer();
    // Only whole-view (null layer) or paintable-layer invalidations count, and only while a
    // repaint is already pending; passing null adds no layer to the pending set.
    if ((layer == null || layer instanceof PaintableLayer) && owner.timer.isPending()) {
      owner.timer.scheduleRepaint(null);
    }
  }

}
