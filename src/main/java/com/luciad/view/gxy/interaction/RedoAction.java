/*
 * Redoes the creation of an object by adding it back to its model, as the function a new
 * controller's undo stack applies to each redone entry.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.controller.TLcdGXYNewController;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFunction;
import com.luciad.util.MutableAssociation;

class RedoAction implements ILcdFunction {

  final TLcdGXYNewController controller;

  RedoAction(TLcdGXYNewController _controller) {
    controller = _controller;
  }

  @Override
  public boolean applyOn(Object _redoObject) throws IllegalArgumentException {
    // The entry must pair the created object as key with its model as value; any other argument
    // type fails this cast.
    MutableAssociation mutableAssociation = (MutableAssociation) _redoObject;
    ILcdModel model = (ILcdModel) (mutableAssociation.getValue());
    model.addElement(mutableAssociation.getKey(), 0);
    return true;    // OK
  }
}
