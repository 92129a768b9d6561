/*
 * Forwards each undoable reported by the wrapped edit controller to the undo listeners registered
 * on the combined edit/select controller, with the undoable itself passed unchanged.
 */
package com.luciad.view.gxy.touch;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

class TouchEditSelectUndoRelay implements ILcdUndoableListener {

  final TouchEditSelectController owner;

  TouchEditSelectUndoRelay(TouchEditSelectController aOwner) {
    owner = aOwner;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent aEvent) {
    owner.undoSupport.fireUndoableHappened(aEvent.getUndoable());
  }
}
