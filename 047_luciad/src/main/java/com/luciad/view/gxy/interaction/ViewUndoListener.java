package com.luciad.view.gxy.interaction;

import com.luciad.gui.UndoableAction;
import com.luciad.gui.Undoable;
import com.luciad.gui.UndoableEvent;
import com.luciad.gui.UndoableListener;

class ViewUndoListener implements UndoableListener {
  private final String name;
  final GXYControllerBase controller;

  public ViewUndoListener(GXYControllerBase controller, String name) {
    this.controller = controller;
    this.name = name;
  }

  @Override
  public void undoableHappened(UndoableEvent e) {
    // Each helper undoable is wrapped in a finished action under this listener's name, then
    // re-fired with the controller as source.
    Undoable child = e.getUndoable();
    UndoableAction xact = new UndoableAction(name);
    xact.setUseChildNames(false);
    xact.addUndoable(child);
    xact.finish();
    controller.fireUndoableEvent(new UndoableEvent(controller, xact));
  }
}
