/*
 * Menu entry for undo: it wraps an UndoAction in a DynamicNameAction and registers
 * UndoStateListener so the entry's name is rebuilt whenever the undo manager reports a change. The
 * name argument is the next undoable's display name, or the translated word Undo when the history
 * is empty.
 */
package com.luciad.lucy.addons.undo;

import com.luciad.gui.UndoManager;
import com.luciad.gui.ILcdUndoable;
import com.luciad.internal.lucy.gui.DynamicNameAction;
import com.luciad.lucy.util.language.Translator;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class UndoMenuModel extends DynamicNameAction {

  /**
   * Shared with UndoAction, which logs its errors here under TLcyUndoAddOn's logger name.
   */
  static final Logger logger = LoggerFactory.getLogger(TLcyUndoAddOn.class);
  private final UndoManager undoManager;

  UndoMenuModel(UndoManager aUndoManager) {
    super(new UndoAction(aUndoManager));
    undoManager = aUndoManager;
    undoManager.addChangeListener(new UndoStateListener(this));
  }

  @Override
  protected Object[] getNameArguments() {
    ILcdUndoable undoableEdit = undoManager.getUndoable();
    if (undoableEdit != null) {
      return new Object[]{undoableEdit.getUndoDisplayName()};
    } else {
      return new Object[]{Translator
          .translate("Undo")};
    }
  }
}
