/*
 * Function that ZoomController.redo passes to UndoHistory.addRedo; it treats its argument as an
 * ILcdUndoable, redoes it and returns true.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.ILcdUndoable;
import com.luciad.util.ILcdFunction;

class ZoomRedoCommand implements ILcdFunction {

  final ZoomController zoomController;

  ZoomRedoCommand(ZoomController controller) {
    this.zoomController = controller;
  }

  @Override
  public boolean applyOn(Object o) throws IllegalArgumentException {
    // An argument that is not an ILcdUndoable fails here with ClassCastException.
    ILcdUndoable undoable = (ILcdUndoable) o;
    if (ZoomController.sLogger.isTraceEnabled()) {
      ZoomController.sLogger.debug("Zoom: redo: restored from history");
    }
    undoable.redo();
    return true;
  }
}
