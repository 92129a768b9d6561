/*
 * Passes status events from a wrapped algorithm to its CachedLabelingAlgorithm through a weak
 * reference. The events are re-sourced via copyOf and fired to that algorithm's listeners.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

import java.lang.ref.WeakReference;

class WeakStatusForwarder implements StatusListener {

  private WeakReference<CachedLabelingAlgorithm> owner;

  WeakStatusForwarder(CachedLabelingAlgorithm owner) {
    this.owner = new WeakReference<CachedLabelingAlgorithm>(owner);
  }

  public void statusChanged(StatusEvent aStatusEvent) {
    CachedLabelingAlgorithm cla = owner.get();
    if (cla == null) {
      // Once the owner has been collected, events are dropped.
      return;
    }
    cla.fireStatusEvent(StatusEvent.copyOf(cla, aStatusEvent));
  }
}
