/*
 * Undo entry built by DeleteActions.createDeleteCommand, holding the list of items that passed
 * isDeletable together with the consumer that restores them and the consumer that deletes them.
 */
package com.luciad.internal.samples.common.editing;

import com.luciad.gui.d;
import com.luciad.gui.x;
import com.luciad.util.ILcdStringTranslator;

import java.util.List;
import java.util.function.Consumer;

class UndoableDelete extends d {

  final Consumer undoAction;
  final List elements;
  final Consumer redoAction;

  UndoableDelete(String aUndoLabel, ILcdStringTranslator aTranslator, Consumer aUndoAction, List aElements, Consumer aRedoAction) {
    super(aUndoLabel, aTranslator);
    undoAction = aUndoAction;
    elements = aElements;
    redoAction = aRedoAction;
  }

  @Override
  protected void undoImpl() throws x {
    // Restores exactly the items in the stored list; with the default consumer that is undoRemove.
    undoAction.accept(elements);
  }

  @Override
  protected void redoImpl() throws x {
    // Reruns the delete on the same stored list, so only the originally deleted items are removed
    // again.
    redoAction.accept(elements);
  }

}
