/*
 * Fires each undoable event from a delegate handler again on its GuardedLayerTransferHandler
 * owner, passing only the undoable and not the original event.
 */
package com.luciad.lucy.format;

class UndoableForwarder implements com.luciad.gui.ILcdUndoableListener {

  final GuardedLayerTransferHandler owner;

  UndoableForwarder( GuardedLayerTransferHandler owner ) {
    this.owner = owner;
  }

  @Override
  public void undoableHappened( com.luciad.gui.TLcdUndoableEvent event ) {
    owner.fireUndoableHappened( event.getUndoable() );
  }
}
