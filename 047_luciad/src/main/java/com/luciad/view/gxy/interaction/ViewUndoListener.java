/*
 * Wraps each undoable reported by the controller's pan or zoom helper in a named UndoableAction
 * and passes it on to the controller's own undoable listeners. The controller creates one instance
 * per helper and detaches it when that change is set not undoable.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.UndoableAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

class ViewUndoListener implements ILcdUndoableListener {
  private final String name;
  final GXYControllerBase controller;

  public ViewUndoListener(GXYControllerBase controller, String name) {
    this.controller = controller;
    this.name = name;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent e) {
    ILcdUndoable child = e.getUndoable();
    UndoableAction xact = new UndoableAction(name);
    xact.setUseChildNames(false);
    xact.addUndoable(child);
    xact.finish();
    // The controller, not the helper, is the event source, and each event carries exactly one
    // wrapped child.
    controller.fireUndoableEvent(new TLcdUndoableEvent(controller, xact));
  }
}
