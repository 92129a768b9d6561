/*
 * Registered by CustomizerPanelWrapper on its inner panel; throws UnsupportedOperationException on
 * any undoable that panel fires, because the wrapper records each apply as its own stored-state
 * undoable.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;

class UnsupportedUndoableListener implements ILcdUndoableListener {
  final CustomizerPanelWrapper panel;

  UnsupportedUndoableListener(CustomizerPanelWrapper aPanelWrapper) {
    panel = aPanelWrapper;
  }

  @Override
  public void undoableHappened(ILcdUndoable aUndoable) {
    throw new UnsupportedOperationException(
        "The shape customizer panel should not generate undoables. " +
        "The undoables are provided by the TLcySLDDomainObjectSupplier class");
  }
}
