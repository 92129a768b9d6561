/*
 * Listener that re-fires the delegate's undoables through the parent CustomizerPanelWrapper's
 * custom undo support. Each one is wrapped with the object from setObject, the map manager's layer
 * service and the parent's mode.
 */
package com.luciad.lucy.map.asynchronous;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;

/**
 * This undoable listener relays undoables from the delegate, wrapping each of them
 * in an asynchronous undoable.
 */
class AsyncUndoRelay implements ILcdUndoableListener {
  /**
   * Null until setObject is called; it is read at each event, so a later setObject changes the
   * source of later events only.
   */
  private Object object;
  final CustomizerPanelWrapper parent;

  AsyncUndoRelay(CustomizerPanelWrapper customizerPanelWrapper) {
    parent = customizerPanelWrapper;
  }

  public void setObject(Object aObject) {
    object = aObject;
  }

  @Override
  public void undoableHappened(TLcdUndoableEvent aEvent) {
    ILcdUndoable undoable = aEvent.getUndoable();
    AsyncUndoableEvent async = new AsyncUndoableEvent(object, parent.fLucyEnv.getMapManager().getAsyncLayerService(), undoable, parent.mode);
    parent.withCustomUndoSupport.fireUndoableHappened(async);
  }
}
