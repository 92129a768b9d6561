package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;

/**
 * Passes the wrapped panel's undoables on to the container's own undo listeners.
 */
class ContainerUndoForwarder implements UndoableListener {
  final CustomizerWithActionsPanel container;

  ContainerUndoForwarder(CustomizerWithActionsPanel aContainerWithActionsPanel) {
    container = aContainerWithActionsPanel;
  }

  public void undoableHappened(UndoableEvent e) {
    container.undoSupport.fireUndoableHappened(e.getUndoable());
  }
}
