package com.luciad.internal.lucy.frontend.docking;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

/**
 * Redoes the last undone edit of the given undo manager, if possible.
 */
class RedoAction extends AbstractAction {

  private final UndoManager undoManager;

  public RedoAction(String name, UndoManager aUndoManager) {
    super(name);
    this.undoManager = aUndoManager;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // UndoManager.redo throws CannotRedoException when nothing can be redone, so the action does
    // nothing in that case.
    if (undoManager.canRedo()) {
      undoManager.redo();
    }
  }
}
