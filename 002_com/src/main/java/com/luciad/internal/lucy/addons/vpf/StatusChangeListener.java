/*
 * Tracks loading on the owning content panel from status events: ID 1 sets loading, ID 2 clears
 * it, and any other ID leaves it unchanged. After every event, button states are refreshed through
 * ButtonStateUpdater.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.gui.SwingUtil;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

import javax.swing.JButton;

class StatusChangeListener implements StatusListener {

  final JButton button;

  final VpfContentPanel owner;

  StatusChangeListener(VpfContentPanel aOwner, JButton aButton) {
    owner = aOwner;
    button = aButton;
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    // status 1 starts loading, status 2 ends it
    if (aEvent.getID() == 1) {
      owner.loading = true;
    } else if (aEvent.getID() == 2) {
      owner.loading = false;
    }
    // force to be called in dispatch thread
    SwingUtil.invokeAndWait(new ButtonStateUpdater(this));
  }
}
