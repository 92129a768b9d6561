/*
 * Passes each undoable from the current customizer on to the panel's undo support, so listeners of
 * the panel receive it.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.gui.LabelPlacementHintWrapper;
import com.luciad.gui.ILcdUndoableListener;

class UndoableForwarder implements ILcdUndoableListener {
  final SelectionEditorPanel panel;

  UndoableForwarder(SelectionEditorPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void undoableHappened(LabelPlacementHintWrapper aWrapper) {
    // Only the wrapped undoable is forwarded, re-fired with the panel as source.
    panel.undoableSupport.fireUndoableHappened(aWrapper.getUndoable());
  }
}
