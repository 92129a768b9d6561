/*
 * An undoable for an element added to a layer. Undo takes the element back out of the layer's
 * model, and redo inserts it again through the controller into the same layer and view.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.AbstractUndoable;
import com.luciad.model.ILcdModel;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.text.MessageFormat;

class RemoveElementUndo extends AbstractUndoable {

  final AbstractCreationController controller;
  private Object element;
  private ILcdGXYLayer layer;
  private ILcdGXYView view;

  public RemoveElementUndo(AbstractCreationController aController, String aEvent, Object aObject, ILcdGXYLayer aLayer, ILcdGXYView aView) {
    super(aEvent,
          new MessageFormat(aController.stringTranslator.translate("Undo {0}")),
          new MessageFormat(aController.stringTranslator.translate("Redo {0}")));
    controller = aController;
    element = aObject;
    layer = aLayer;
    view = aView;
  }

  @Override
  public void undoImpl() {
    ILcdModel model = layer.getModel();
    try (Releasable lock = ResourceTracker.writeLock(model)) {
      model.removeElement(element, 1);
    }
    // Runs after the try block has released the write lock, so model listeners are notified
    // without the lock held.
    model.fireCollectedModelChanges();
  }

  @Override
  public void redoImpl() {
    controller.insertNewObject(element, layer, view);
  }

  @Override
  public void dieImpl() {
    // Drops references so a dead undoable does not keep the element, layer or view reachable.
    element = null;
    layer = null;
    view = null;
  }

}
