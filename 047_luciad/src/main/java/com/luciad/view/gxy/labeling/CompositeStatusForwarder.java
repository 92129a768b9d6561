/*
 * Forwards status events from the label placer to every listener registered on the owning
 * CompositeLabelingAlgorithm, rebuilding each event with StatusEvent.copyOf and the owner.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class CompositeStatusForwarder implements StatusListener {

  final CompositeLabelingAlgorithm owner;

  CompositeStatusForwarder(CompositeLabelingAlgorithm owner) {
    this.owner = owner;
  }

  public void statusChanged(StatusEvent aStatusEvent) {
    StatusEvent event = StatusEvent.copyOf(owner, aStatusEvent);
    for (StatusListener statusListener : owner.statusListeners) {
      statusListener.statusChanged(event);
    }
  }
}
