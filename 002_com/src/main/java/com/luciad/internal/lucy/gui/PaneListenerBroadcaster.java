/*
 * Pane owner that ApplicationView passes to its pane factory; on a disposing notice it clears the
 * view's pane, relays the event to each registered listener and updates the view's active state.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.util.EventObject;
import java.util.Vector;

class PaneListenerBroadcaster implements ILcyApplicationPaneOwner {

  private Vector listeners;

  final ApplicationView owner;

  PaneListenerBroadcaster(ApplicationView _owner) {

    owner = _owner;
    listeners = new Vector();
  }

  public void addListener(ILcyApplicationPaneOwner listener) {

    listeners.addElement(listener);
  }

  public void removeListener(ILcyApplicationPaneOwner listener) {

    listeners.removeElement(listener);
  }

  public void applicationPaneDisposing(EventObject ev) {

    // The null check makes a repeated disposing notice for the same pane a no-op, so listeners
    // hear it once.
    if (owner.applicationPane != null) {
      owner.applicationPane = null;
      // Listeners already see the view's pane cleared when they are called.
      for (int i = 0; i < listeners.size(); i++) {
        ((ILcyApplicationPaneOwner) listeners.elementAt(i)).applicationPaneDisposing(ev);
      }
      // With the pane null, updateActive fires active false.
      owner.updateActive();
    }
  }
}
