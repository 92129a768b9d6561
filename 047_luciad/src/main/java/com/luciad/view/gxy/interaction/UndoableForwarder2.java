/*
 * Relays undoable events to a NewController, re-firing each with the controller as the source so
 * the controller's listeners receive the same undoable.
 */
package com.luciad.view.gxy.interaction;

class UndoableForwarder2 implements com.luciad.gui.ILcdUndoableListener {

  @SuppressWarnings({"FieldCanBeLocal"})
  final NewController controller;

  UndoableForwarder2(NewController controller) {
    this.controller = controller;
  }

  @Override
  public void undoableHappened(com.luciad.gui.TLcdUndoableEvent aEvent) {
    controller.fireUndoableEvent(new com.luciad.gui.TLcdUndoableEvent(this.controller, aEvent.getUndoable()));
  }

}
