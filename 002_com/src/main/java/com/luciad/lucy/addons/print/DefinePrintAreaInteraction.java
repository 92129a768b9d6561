/*
 * Brackets each print-area drawing session with an undo group. startInteraction creates the group
 * and snapshots the print options before the gesture, and terminateInteraction snapshots them
 * afterwards. It then merges the result and fires the group only if it holds something undoable.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PrintUtils;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.NewController;

/**
 * Collects the edits made while defining a print area into one undoable group.
 */
class DefinePrintAreaInteraction extends NewController {

  final DefinePrintAreaAction owner;

  DefinePrintAreaInteraction(DefinePrintAreaAction aAction) {
    super();
    owner = aAction;
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    owner.compoundEdit = CommandFactory.createEmptyGroup(owner.getName());
    owner.printAreaEdit = PrintUtils.createPrintOptions(null, "", owner.getPrintProperties());

    if (owner.printAreaEdit != null) {
      owner.printAreaEdit.captureUndoState();
    }

    super.startInteraction(aGXYView);
  }

  @Override
  public void terminateInteraction(ILcdGXYView aGXYView) {
    super.terminateInteraction(aGXYView);

    if (owner.printAreaEdit != null) {
      owner.printAreaEdit.captureRedoState();

      // A print option edit that reports it cannot be undone is discarded with die instead of
      // being added to the group.
      if (owner.printAreaEdit.canUndo()) {
        owner.compoundEdit.addUndoable(owner.printAreaEdit);
      } else {
        owner.printAreaEdit.die();
      }
    }

    owner.compoundEdit.finish();

    if (owner.compoundEdit.canUndo()) {
      owner.undoSupport.fireUndoableHappened(owner.compoundEdit);
    }

    // Clearing both fields marks that no interaction is in progress, which is what
    // PrintAreaInteraction relies on.
    owner.compoundEdit = null;
    owner.printAreaEdit = null;
  }
}
