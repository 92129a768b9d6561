/*
 * Relays each undoable event it receives to the given TLcdUndoSupport; PooledPainter registers it
 * on a pooled editor only for the duration of one edit call.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.TLcdUndoableEvent;

class UndoableForwarder implements ILcdUndoableListener {
  private TLcdUndoSupport undoSupport;

  public UndoableForwarder(TLcdUndoSupport undoSupport) {
    this.undoSupport = undoSupport;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent undoableEvent) {
    undoSupport.fireUndoableHappened(undoableEvent.getUndoable());
  }
}
