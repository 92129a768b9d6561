/*
 * Passes status events from a grouped algorithm to the GroupedLabelingAlgorithm's listeners,
 * rebuilding each event with copyOf using the forwarder itself as argument.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class GroupStatusForwarder implements StatusListener {

  final GroupedLabelingAlgorithm owner;

  GroupStatusForwarder(GroupedLabelingAlgorithm owner) {
    this.owner = owner;
  }

  public void statusChanged(StatusEvent aStatusEvent) {
    StatusEvent event = StatusEvent.copyOf(this, aStatusEvent);
    for (StatusListener listener : owner.statusListeners) {
      listener.statusChanged(event);
    }
  }
}
