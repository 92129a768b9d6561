package com.luciad.lucy.addons.undo;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;

/**
 * Updates the name of the redo menu entry each time the undo manager's state changes.
 */
class RedoStateListener implements StateChangeListener {
  final RedoMenuModel owner;

  RedoStateListener(RedoMenuModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(StateChangeEvent aEvent) {
    owner.updateName();
  }
}
