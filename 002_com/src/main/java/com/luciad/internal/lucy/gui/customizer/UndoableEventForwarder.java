package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

/**
 * UndoableListener that directly forwards to the undo support of the owning DelegatingPanel.
 */
class UndoableEventForwarder implements ILcdUndoableListener {
  final DelegatingPanel owner;

  UndoableEventForwarder(DelegatingPanel owner) {
    this.owner = owner;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent evt) {
    // Only the undoable is forwarded; the original event's source is not passed on.
    owner.undoSupport.fireUndoableHappened(evt.getUndoable());
  }
}
