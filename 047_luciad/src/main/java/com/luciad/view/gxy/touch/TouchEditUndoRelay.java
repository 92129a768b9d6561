package com.luciad.view.gxy.touch;

import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;

/**
 * Passes only the undoable from the delegate's events on to the owner's undo support, which
 * re-wraps it with the owner as source.
 */
class TouchEditUndoRelay implements UndoableListener {
  final TouchEditController owner;

  TouchEditUndoRelay(TouchEditController aOwner) {
    owner = aOwner;
  }

  @Override
  public void undoableHappened(UndoableEvent aEvent) {
    owner.undoSupport.fireUndoableHappened(aEvent.getUndoable());
  }
}
