/*
 * Undoable edit action built on a stored state that ties together the result ring, the target
 * object, the shape handler's codec and the layer; running it applies that state and then
 * registers it with the owner add-on's undo manager.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.samples.common.undo.StoredState;
import com.luciad.internal.samples.common.undo.StoredStateException;
import com.luciad.shape.Ring;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.event.ActionEvent;

class ShapeEditAction extends ALcdAction {

  final ShapeTargetAction owner;
  private final StoredState undoableEdit;

  public ShapeEditAction(ShapeTargetAction aOwner, ILcdGXYLayer aGXYLayer, Object aTargetObject, Ring aResultPolyShape) {
    super();
    owner = aOwner;
    undoableEdit = DrawingAddOnUtils.createStoredState( getName(), aResultPolyShape,aTargetObject,owner.getShapeHandler().createShapeCodec(), aGXYLayer, true);

  }

  public void actionPerformed(ActionEvent aActionEvent) {
    try {
      // Apply comes before registration, so a state whose apply throws never reaches the undo
      // manager.
      undoableEdit.apply();
      owner.getAddOn().getLucyEnv().getUndoManager().addUndoable(undoableEdit);
    } catch (StoredStateException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
