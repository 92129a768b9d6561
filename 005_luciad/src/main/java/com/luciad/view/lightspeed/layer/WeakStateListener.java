package com.luciad.view.lightspeed.layer;

import com.luciad.internal.view.e.c.f;
import com.luciad.util.am;

import java.lang.ref.WeakReference;

/**
 * Forwards state changes to its target without keeping it alive, and unregisters itself once the
 * target has been garbage collected.
 */
class WeakStateListener implements com.luciad.util.p {
  /**
   * Only a weak reference is held, so registering this listener never keeps the target reachable.
   */
  private final WeakReference<f_2> targetRef;

  WeakStateListener(f_2 target) {
    this.targetRef = new WeakReference<>(target);
  }

  @Override
  public void stateChanged(am event) {
    f_2 target = this.targetRef.get();
    // The cast assumes every event comes from an f; events from any other source would throw
    // ClassCastException.
    f source = (f) event.getSource();
    // A null target means it was collected, so the listener removes itself from the source that
    // fired the event.
    if (target == null) {
      source.removeChangeListener(this);
    } else {
      target.c(source.eNV());
    }

  }
}
