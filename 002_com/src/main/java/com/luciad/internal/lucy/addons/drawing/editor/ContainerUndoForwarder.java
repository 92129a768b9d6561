/*
 * Passes each undoable reported by the wrapped customizer panel into the container's undo support,
 * so undo listeners registered on the container receive it.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

class ContainerUndoForwarder implements ILcdUndoableListener {
  final CustomizerWithActionsPanel container;

  ContainerUndoForwarder(CustomizerWithActionsPanel aContainerWithActionsPanel) {
    container = aContainerWithActionsPanel;
  }

  public void undoableHappened(TLcdUndoableEvent e) {
    container.undoSupport.fireUndoableHappened(e.getUndoable());
  }
}
