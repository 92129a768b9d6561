/*
 * Passes each undoable that the creation model raises during a commit on to the edit delegate's
 * own undo listeners; it is registered only around that commit call.
 */
package com.luciad.view.gxy.touch;

import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

class TouchEditDelegateUndoRelay implements ILcdUndoableListener {

  final TouchEditDelegate owner;

  TouchEditDelegateUndoRelay(TouchEditDelegate aOwner) {
    owner = aOwner;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent aEvent) {
    owner.undoSupport.fireUndoableHappened(aEvent.getUndoable());
  }
}
