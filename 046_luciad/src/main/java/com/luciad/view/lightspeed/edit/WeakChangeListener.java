/*
 * Forwards change events to an owner held only weakly by calling its refresh. Once the owner has
 * been collected, the next event from a ChangeNotifier removes this listener from it.
 */
package com.luciad.view.lightspeed.edit;

import java.lang.ref.WeakReference;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WeakChangeListener implements ChangeListener {

  private final WeakReference<ChangeOwner> ownerRef;
  final Tool tool;

  public WeakChangeListener(Tool aTool, ChangeOwner aOwner) {
    tool = aTool;
    ownerRef = new WeakReference<>(aOwner);
  }

  @Override
  public void stateChanged(ChangeEvent aEvent) {
    ChangeOwner owner = ownerRef.get();
    if (owner != null) {
      owner.refresh();
    } else {
      if (aEvent.getSource() instanceof ChangeNotifier) {
        ((ChangeNotifier) aEvent.getSource()).removeChangeListener(this);
      }
    }
  }
}
