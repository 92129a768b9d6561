package com.luciad.view.gxy.interaction;

class UndoableForwarder3
    implements com.luciad.gui.UndoableListener {

  UndoableForwarder3(EditController2 aOwner) {
    owner = aOwner;
  }

  /**
   * Re-fires each undoable with the owner as source in place of the original source.
   */
  @Override
  public void undoableHappened(com.luciad.gui.UndoableEvent e) {
    owner.fireUndoableEvent(new com.luciad.gui.UndoableEvent(owner,
                                                             e.getUndoable()));
  }

  final EditController2 owner;
}
