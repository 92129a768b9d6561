/*
 * Collects every undoable an editor reports into one enclosing action; the edit controller
 * attaches it only around a single editor edit call.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.UndoableAction;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

class UndoableForwarder implements ILcdUndoableListener {

  final UndoableAction undoable;
  final EditController controller;

  UndoableForwarder(EditController controller, UndoableAction undoable) {
    this.controller = controller;
    this.undoable = undoable;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent aEvent) {
    // Appends to the per-object edit undoable, which the controller finishes afterwards.
    undoable.addUndoable(aEvent.getUndoable());
  }

}
