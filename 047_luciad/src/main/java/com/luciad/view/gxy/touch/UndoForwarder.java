package com.luciad.view.gxy.touch;

import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;

/**
 * Passes edit-model undoables on to the listeners registered on the edit controller.
 */
class UndoForwarder implements UndoableListener {

  final RulerEditController owner;

  UndoForwarder(RulerEditController owner) {
    this.owner = owner;
  }

  @Override
  public void undoableHappened(UndoableEvent undoableEvent) {
    owner.undoSupport.fireUndoableHappened(undoableEvent.getUndoable());
  }
}
