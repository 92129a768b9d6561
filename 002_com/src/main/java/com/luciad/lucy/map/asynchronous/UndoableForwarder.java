/*
 * Undoable listener that re-fires each undoable from the delegate handler on its owning
 * AsyncTransferHandler, so the owner's listeners receive it.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

class UndoableForwarder implements ILcdUndoableListener {
  final AsyncTransferHandler owner;

  UndoableForwarder(AsyncTransferHandler aAsyncTransferHandler) {
    owner = aAsyncTransferHandler;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent aEvent) {
    owner.fireUndoableHappened(aEvent.getUndoable());
  }
}
