/*
 * Menu entry for redo: it wraps a RedoAction in a DynamicNameAction and registers
 * RedoStateListener so the entry's name is rebuilt whenever the undo manager reports a change. The
 * name argument is the next redoable's display name, or the translated word Redo when there is
 * nothing to redo.
 */
package com.luciad.lucy.addons.undo;

import com.luciad.gui.UndoManager;
import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.lucy.gui.DynamicNameAction;
import com.luciad.lucy.util.language.Translator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class RedoMenuModel extends DynamicNameAction {

  /**
   * Shared with RedoAction, which logs its failures here under TLcyUndoAddOn's logger name.
   */
  static final Logger logger = LoggerFactory.getLogger(TLcyUndoAddOn.class);
  private final UndoManager undoManager;

  RedoMenuModel(UndoManager aUndoManager) {
    super(new RedoAction(aUndoManager));
    undoManager = aUndoManager;
    undoManager.addChangeListener(new RedoStateListener(this));
  }

  @Override
  protected Object[] getNameArguments() {
    ILcdUndoable undoableEdit = undoManager.getRedoable();
    if (undoableEdit != null) {
      return new Object[]{undoableEdit.getRedoDisplayName()};
    } else {
      return new Object[]{Translator
          .translate("Redo")};
    }
  }
}
