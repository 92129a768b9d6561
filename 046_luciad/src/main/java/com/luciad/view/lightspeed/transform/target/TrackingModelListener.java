/*
 * Forwards model changes to a tracked-object target as tracking point changes, and holds that
 * target only weakly.
 */
package com.luciad.view.lightspeed.transform.target;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.lang.ref.WeakReference;

/**
 * Listens for changes in the model that may change the tracking point.
 */
class TrackingModelListener implements ILcdModelListener {

  private WeakReference<TrackedObjectTarget> host;

  TrackingModelListener(TrackedObjectTarget aHost) {
    host = new WeakReference<>(aHost);
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    TrackedObjectTarget target = host.get();
    // Once the target has been garbage collected, the listener removes itself from the model that
    // sent the event.
    if (target == null) {
      aEvent.getModel().removeModelListener(this);
    } else {
      target.fireTrackingPointChange();
    }
  }
}
