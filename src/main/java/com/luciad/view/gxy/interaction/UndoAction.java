/*
 * Undoes the creation of an object by removing it from its model, as the function a new
 * controller's undo stack applies to each undone entry.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.controller.TLcdGXYNewController;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFunction;
import com.luciad.util.MutableAssociation;

class UndoAction implements ILcdFunction {

  final TLcdGXYNewController controller;

  UndoAction(TLcdGXYNewController _controller) {
    controller = _controller;
  }

  @Override
  public boolean applyOn(Object _undoObject) throws IllegalArgumentException {
    // Key is the created object and value is its model, the pairing the controller pushes when it
    // finishes a new object.
    MutableAssociation mutableAssociation = (MutableAssociation) _undoObject;
    ILcdModel model = (ILcdModel) (mutableAssociation.getValue());
    model.removeElement(mutableAssociation.getKey(), 0);
    return true;    // OK
  }
}
