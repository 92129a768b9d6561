package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupUpdater;

class UpdaterCallback implements PaintGroupCallback {
  private final PaintGroupUpdater listener;
  final PaintGroup2 owner;

  UpdaterCallback(PaintGroup2 owner, PaintGroupUpdater listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void onPaintGroupReady(Object eventId) {
    // We don't care about the event ID. We always have at most one event at a time, so we process the first event we receive for this listener.
    synchronized (owner.flushLock) {
      // Each callback counts once. Repeat calls are ignored so completedCallbacks cannot exceed
      // the number of updaters.
      if (!owner.pendingCallbacks.remove(this)) {
        PaintGroup2.logger.warn("Callback for [" + listener + "] already invoked, ignoring it.");
        return;
      }
      owner.completedCallbacks++;
    }
    // Called outside flushLock. commitEvents commits only when this was the last callback.
    owner.commitEvents();
  }
}
