/*
 * Undo step for one GeometryEditor edit: it wraps the undoable the creation controller reported
 * and, after undoing or redoing it, restores the editor's edited object, step count, point list
 * and layer from its owner's snapshot.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.UndoableBase;

class EditCommand extends UndoableBase {

  final EditUndoable2 owner;

  EditCommand(EditUndoable2 aOwner, String aDisplayName) {
    super(aDisplayName);
    owner = aOwner;
  }

  /**
   * These getters read the wrapped undoable, so they never return the name given to the
   * constructor.
   */
  @Override
  public String getDisplayName() {
    return owner.undoable.getDisplayName();
  }

  @Override
  public String getRedoDisplayName() {
    return owner.undoable.getRedoDisplayName();
  }

  @Override
  public String getUndoDisplayName() {
    return owner.undoable.getUndoDisplayName();
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    owner.undoable.undo();
    owner.controller.edited = owner.prevObject;
    owner.controller.stepCount = owner.prevStep;
    // Undo removes the last entered point to match the addPoint of the edit; redo appends the
    // point captured when the result was recorded.
    owner.controller.points.removeLast();
    owner.controller.applyLayer(owner.prevLayer);
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    owner.undoable.redo();
    owner.controller.edited = owner.nextObject;
    owner.controller.stepCount = owner.nextStep;
    owner.controller.points.addLast(owner.nextPoint);
    owner.controller.applyLayer(owner.nextLayer);
  }
}
