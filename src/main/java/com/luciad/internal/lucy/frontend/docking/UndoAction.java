package com.luciad.internal.lucy.frontend.docking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

/**
 * Undoes the last edit of the given undo manager, if possible.
 */
class UndoAction extends AbstractAction {

  private final UndoManager undoManager;

  public UndoAction(String name, UndoManager aUndoManager) {
    super(name);
    this.undoManager = aUndoManager;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // UndoManager.undo throws CannotUndoException when nothing can be undone, so the action does
    // nothing then.
    if (undoManager.canUndo()) {
      undoManager.undo();
    }
  }
}
