package com.luciad.lucy.addons.undo;

import com.luciad.util.StateChangeEvent;
import com.luciad.util.StateChangeListener;

/**
 * Updates the name of the undo menu entry each time the undo manager's state changes.
 */
class UndoStateListener implements StateChangeListener {
  final UndoMenuModel owner;

  UndoStateListener(UndoMenuModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(StateChangeEvent aEvent) {
    owner.updateName();
  }
}
