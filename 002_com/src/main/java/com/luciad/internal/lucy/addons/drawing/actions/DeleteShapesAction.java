/*
 * Deletes the drawing add-on objects selected in a map component and records the whole deletion as
 * one undoable step. The constructor builds the selection filter from the add-on, so only objects
 * that filter accepts come into play. applyToObject removes a single object from the layer's
 * model. applyToObjects runs the inherited handling first and then registers one DeleteUndoable
 * holding every selected object of that layer.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.gui.SelectedObjectsAction;
import com.luciad.internal.lucy.undo.DeleteUndoable;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;

/**
 * This action deletes the selected drawing add-on shapes.
 */
public class DeleteShapesAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends SelectedObjectsAction<S, T> {

  public DeleteShapesAction(TLcyDrawingAddOn aAdOn, S aMapComponent) {
    // The filter from DrawingAddOnUtils decides which selected objects this action handles.
    super(aMapComponent, DrawingAddOnUtils.createFilter(aAdOn));

    setIcon(TLcdIconFactory.create("delete"));
    setShortDescription(Language.getString("Delete selected shapes"));
  }

  /**
   * Performs the delete action.
   */
  @Override
  protected void applyToObjects(TLcdUndoManager aUndoManager, T aLayer, List<Object> aSelectedObjects, Frame aFrame) {
    super.applyToObjects(aUndoManager, aLayer, aSelectedObjects, aFrame);
    // toArray gives the undoable its own array, so later changes to the selection list do not
    // alter it.
    aUndoManager.addUndoable(new DeleteUndoable("", aSelectedObjects.toArray(), aLayer));
  }

  /**
   * The removal goes directly to the layer's model and only touches the given object.
   */
  @Override
  protected void applyToObject(Object aObject, T aLayer, TLcdUndoManager aUndoManager, Frame aFrame) {
    //actual delete operation:
    aLayer.getModel().removeElement(aObject, 1);
  }
}
