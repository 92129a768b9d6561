package com.luciad.lucy.addons.map;

import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;

/**
 * Re-fires the editor's undoables from the panel so that the panel's listeners can record them.
 */
class UndoableForwarder implements UndoableListener {

  final LabelPainterPanel panel;

  UndoableForwarder(LabelPainterPanel aLabelPainterPanelx) {
    panel = aLabelPainterPanelx;
  }

  @Override
  public void undoableHappened(UndoableEvent aUndoableEvent) {
    panel.fireUndoableHappened(aUndoableEvent.getUndoable());
  }
}
