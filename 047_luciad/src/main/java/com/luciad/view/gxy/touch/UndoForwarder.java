/*
 * Passes the undoable of each received event to the owning RulerEditController's undoSupport,
 * which notifies that controller's own undoable listeners.
 */
package com.luciad.view.gxy.touch;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

class UndoForwarder implements ILcdUndoableListener {

  final RulerEditController owner;

  UndoForwarder(RulerEditController owner) {
    this.owner = owner;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent undoableEvent) {
    owner.undoSupport.fireUndoableHappened(undoableEvent.getUndoable());
  }
}
