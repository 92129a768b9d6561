package com.luciad.view.gxy.touch;

import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;

/**
 * Lives only during a commit, passing the model's undoables to the delegate's undo support.
 */
class TouchEditDelegateUndoRelay implements UndoableListener {

  final TouchEditDelegate owner;

  TouchEditDelegateUndoRelay(TouchEditDelegate aOwner) {
    owner = aOwner;
  }

  @Override
  public void undoableHappened(UndoableEvent aEvent) {
    // Only the undoable is passed on; the delegate's undo support re-wraps it with itself as
    // source.
    owner.undoSupport.fireUndoableHappened(aEvent.getUndoable());
  }
}
