/*
 * Undo listener that fires each undoable from the wrapped handler's events again on the owning
 * SafeGuardFilteredObject, so that handler's own undo listeners receive it.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

class SafeGuardUndoForwarder implements ILcdUndoableListener {

  final SafeGuardFilteredObject owner;

  SafeGuardUndoForwarder( SafeGuardFilteredObject owner ) {
    this.owner = owner;
  }

  @Override
  public void undoableHappened( TLcdUndoableEvent aEvent ) {
    owner.fireUndoableHappened( aEvent.getUndoable() );
  }
}
