package com.luciad.view.gxy.touch;

import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;

/**
 * Re-fires the edit controller's undoables through this wrapper's undo support, with the wrapper
 * as source.
 */
class TouchEditSelectUndoRelay implements UndoableListener {

  final TouchEditSelectController owner;

  TouchEditSelectUndoRelay(TouchEditSelectController aOwner) {
    owner = aOwner;
  }

  @Override
  public void undoableHappened(UndoableEvent aEvent) {
    owner.undoSupport.fireUndoableHappened(aEvent.getUndoable());
  }
}
