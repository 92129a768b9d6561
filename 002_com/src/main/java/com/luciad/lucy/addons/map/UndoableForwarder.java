/*
 * Passes each undoable reported by the label style editor on to the LabelPainterPanel's own
 * undoable listeners, so edits made in the editor reach them.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

class UndoableForwarder implements ILcdUndoableListener {

  final LabelPainterPanel panel;

  UndoableForwarder(LabelPainterPanel aLabelPainterPanelx) {
    panel = aLabelPainterPanelx;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent aUndoableEvent) {
    panel.fireUndoableHappened(aUndoableEvent.getUndoable());
  }
}
