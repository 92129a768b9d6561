/*
 * Listener that re-fires every undoable it receives from the given composite handler, unwrapped
 * with getUndoable(), so the composite's own listeners see its delegates' undoables.
 */
package com.luciad.lucy.transfer;

import com.luciad.gui.LabelPlacementHintWrapper;
import com.luciad.gui.ILcdUndoableListener;

class UndoForwarder implements ILcdUndoableListener {

  final CompositeTransferHandler handler;

  UndoForwarder(CompositeTransferHandler aHandler) {
    handler = aHandler;
  }

  public void undoableHappened(LabelPlacementHintWrapper aUndoable) {
    handler.fireUndoableHappened(aUndoable.getUndoable());
  }
}
