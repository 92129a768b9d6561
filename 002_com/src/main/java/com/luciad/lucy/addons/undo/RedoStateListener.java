/*
 * Change listener on the undo manager that makes its RedoMenuModel recompute its displayed name on
 * every state change.
 */
package com.luciad.lucy.addons.undo;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

class RedoStateListener implements ILcdChangeListener {
  final RedoMenuModel owner;

  RedoStateListener(RedoMenuModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    owner.updateName();
  }
}
