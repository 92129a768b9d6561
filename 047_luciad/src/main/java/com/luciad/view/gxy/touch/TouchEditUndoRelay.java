/*
 * Passes undoables from the edit delegate's undo support on to the touch edit controller's
 * listeners, the last link from creation model to public controller.
 */
package com.luciad.view.gxy.touch;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

class TouchEditUndoRelay implements ILcdUndoableListener {
  final TouchEditController owner;

  TouchEditUndoRelay(TouchEditController aOwner) {
    owner = aOwner;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent aEvent) {
    owner.undoSupport.fireUndoableHappened(aEvent.getUndoable());
  }
}
