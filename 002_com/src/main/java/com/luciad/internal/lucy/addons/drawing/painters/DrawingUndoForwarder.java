/*
 * Re-fires each undoable from the wrapped editor through its DrawingPainter's undoSupport, so
 * listeners added to the DrawingPainter receive the editor's edits.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoableEvent;

class DrawingUndoForwarder implements ILcdUndoableListener {
  final DrawingPainter owner;

  DrawingUndoForwarder(DrawingPainter owner) {
    this.owner = owner;
  }

  public void undoableHappened(TLcdUndoableEvent undoableEvent) {
    owner.undoSupport.fireUndoableHappened(undoableEvent.getUndoable());
  }
}
