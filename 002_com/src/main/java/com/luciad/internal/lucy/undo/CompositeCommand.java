package com.luciad.internal.lucy.undo;

import com.luciad.gui.F;
import com.luciad.internal.samples.common.undo.EditUndoable;
import com.luciad.internal.samples.common.undo.EditUndoableException;
import com.luciad.util.ILcdStringTranslator;

/**
 * Command which contains a group of other commands.
 * When it is finished, it disposes all the undoables that it contains.
 */
class CompositeCommand extends F {

  final EditUndoable[] undoables;

  CompositeCommand(String groupName, ILcdStringTranslator translator, EditUndoable[] undoables) {
    super(groupName, translator);
    this.undoables = undoables;
  }

  /**
   * Once the group is finished it can no longer be replayed, so the undoables it holds are
   * disposed after the base finish.
   */
  @Override
  public void finish() {
    super.finish();
    for (EditUndoable undoable : undoables) {
      try {
        undoable.dispose();
      } catch (EditUndoableException e) {
        // finish() cannot throw the checked exception, so it is wrapped. The remaining undoables
        // are then left undisposed.
        throw new RuntimeException(e);
      }
    }
  }

}
