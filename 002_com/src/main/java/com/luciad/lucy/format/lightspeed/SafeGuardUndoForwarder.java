package com.luciad.lucy.format.lightspeed;

import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;

class SafeGuardUndoForwarder implements UndoableListener {

  final SafeGuardFilteredObject owner;

  SafeGuardUndoForwarder( SafeGuardFilteredObject owner ) {
    this.owner = owner;
  }

  @Override
  public void undoableHappened( UndoableEvent aEvent ) {
    // Re-fires each undoable of the wrapped handler as coming from the owning handler.
    owner.fireUndoableHappened( aEvent.getUndoable() );
  }
}
