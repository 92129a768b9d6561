/*
 * Change listener on the undo manager that makes its UndoMenuModel recompute its displayed name on
 * every state change.
 */
package com.luciad.lucy.addons.undo;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

class UndoStateListener implements ILcdChangeListener {
  final UndoMenuModel owner;

  UndoStateListener(UndoMenuModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    owner.updateName();
  }
}
