/*
 * Function that ZoomController.undo passes to UndoHistory.addUndo; it treats its argument as an
 * ILcdUndoable, undoes it and returns true.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.ILcdUndoable;
import com.luciad.util.ILcdFunction;

class ZoomUndoCommand implements ILcdFunction {

  final ZoomController zoomController;

  ZoomUndoCommand(ZoomController controller) {
    zoomController = controller;
  }

  @Override
  public boolean applyOn(Object o) throws IllegalArgumentException {
    // An argument that is not an ILcdUndoable fails here with ClassCastException.
    ILcdUndoable undoable = (ILcdUndoable) o;
    if (ZoomController.sLogger.isTraceEnabled()) {
      ZoomController.sLogger.debug("Zoom: undo: restored from history");
    }
    undoable.undo();
    return true;
  }
}
