/*
 * Undoes and redoes a move between two fixed positions of an EarthLayerModel. With fromIndex 1 and
 * toIndex 3, redo moves the layer at 1 to 3 and undo moves the layer at 3 back to 1.
 */
package com.luciad.internal.lucy.addons.earth;

import java.lang.ref.SoftReference;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;

class MoveLayerEdit
  extends SoftModelUndoable {

  private final int fromIndex;
  private final int toIndex;


  public MoveLayerEdit(SoftReference<EarthLayerModel> pLayerModelRef, int fromIndex, int toIndex) {
    super("Move", pLayerModelRef);
    this.fromIndex = fromIndex;
    this.toIndex = toIndex;
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    getModel().moveLayer(fromIndex, getModel().getLayer(toIndex));
  }

  protected boolean canUndoImpl() {
    // Both indices are checked against the current layer count, since the model may have fewer
    // layers than when the move was made.
    return super.canUndoImpl() && isValidIndex(fromIndex) && isValidIndex(toIndex);
  }

  /**
   * Accepts indices from 0 to getLayerCount() - 1 of the model as it is now.
   */
  private boolean isValidIndex(int index) {
    return index >= 0 && index < getModel().getLayerCount();
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    getModel().moveLayer(toIndex , getModel().getLayer(fromIndex));
  }

  protected boolean canRedoImpl() {
    return super.canRedoImpl() && isValidIndex(fromIndex) && isValidIndex(toIndex);
  }
}
