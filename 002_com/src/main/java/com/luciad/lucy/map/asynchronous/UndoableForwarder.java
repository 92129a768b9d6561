package com.luciad.lucy.map.asynchronous;

import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;

/**
 * Re-fires the delegate's undoables through the owning handler, so they come from the wrapper.
 */
class UndoableForwarder implements UndoableListener {
  final AsyncTransferHandler owner;

  UndoableForwarder(AsyncTransferHandler aAsyncTransferHandler) {
    owner = aAsyncTransferHandler;
  }

  @Override
  public void undoableHappened(UndoableEvent aEvent) {
    owner.fireUndoableHappened(aEvent.getUndoable());
  }
}
