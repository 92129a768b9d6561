/*
 * Re-fires each undoable event from the edit model as a new event whose source is the owning
 * EditController2, keeping the original undoable.
 */
package com.luciad.view.gxy.interaction;

class UndoableForwarder3
    implements com.luciad.gui.ILcdUndoableListener {

  UndoableForwarder3(EditController2 aOwner) {
    owner = aOwner;
  }

  @Override
  public void undoableHappened(com.luciad.gui.TLcdUndoableEvent e) {
    owner.fireUndoableEvent(new com.luciad.gui.TLcdUndoableEvent(owner,
                                                             e.getUndoable()));
  }

  final EditController2 owner;
}
