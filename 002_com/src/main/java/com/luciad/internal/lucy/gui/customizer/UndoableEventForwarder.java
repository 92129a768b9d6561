package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;

/**
 * UndoableListener that directly forwards to the undo support of the owning DelegatingPanel.
 */
class UndoableEventForwarder implements UndoableListener {
  final DelegatingPanel owner;

  UndoableEventForwarder(DelegatingPanel owner) {
    this.owner = owner;
  }

  @Override
  public void undoableHappened(UndoableEvent evt) {
    // Only the undoable is forwarded; the original event's source is not passed on.
    owner.undoSupport.fireUndoableHappened(evt.getUndoable());
  }
}
