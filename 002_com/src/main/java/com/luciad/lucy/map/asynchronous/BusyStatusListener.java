package com.luciad.lucy.map.asynchronous;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

/**
 * This class forwards the status events from the {@link AsyncLayerUpdater} to corresponding more
 * specific statuses in the {@link AsynchronousEditPanel}.
 */
class BusyStatusListener implements StatusListener {
  final AsynchronousEditPanel owner;

  BusyStatusListener(AsynchronousEditPanel asynchronousEditPanel) {
    owner = asynchronousEditPanel;
  }

  public void statusChanged(StatusEvent aStatusEvent) {
    // ID 1 shows the overlay, veiled only if the wrapped panel has an object. ID 2 hides it. Other
    // IDs are ignored.
    if (aStatusEvent.getID() == 1) {
      owner.showWaitingOverlay(owner.wrappedPanel.getObject() != null);
    }
    if (aStatusEvent.getID() == 2) {
      owner.hideWaitingOverlay();
    }
  }
}
