/*
 * Removes the selected objects of drawing layers from their models and records each layer's
 * removal as an undoable. The base selection action drives the work per layer. applyOnLayer first
 * defers to that base class, then appends a RemoveElementsUndoable holding the layer's selected
 * elements. applyOnObject removes one element from the layer's model.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.gui.AbstractSelectionAction;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.util.List;

/**
 * <p>Action to delete selected shapes from the map.</p>
 */
public class DeleteAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends AbstractSelectionAction<S, T> {

  public DeleteAction(TLcyDrawingAddOn aDrawingAddOn, S aView) {
    // The filter built from the drawing add-on limits which layers the selection action considers.
    super(aView, DrawingUtil.createDrawingLayerFilter(aDrawingAddOn));
    setIcon(TLcdIconFactory.create("delete"));
    setShortDescription(TLcyLang.getString("Delete selected shapes"));
  }


  @Override
  protected void applyOnLayer(TLcdCompositeUndoable aUndoable, T aLayer, List<Object> aSelectedElementsInLayer, Frame aParentFrame) {
    super.applyOnLayer(aUndoable, aLayer, aSelectedElementsInLayer, aParentFrame);
    // The undoable is built from the same selected-element list handled for this layer, so it
    // covers exactly that layer's selection.
    aUndoable.addUndoable(new RemoveElementsUndoable("", aSelectedElementsInLayer.toArray(), aLayer));
  }

  @Override
  protected void applyOnObject(Object aObject, T aLayer, TLcdCompositeUndoable aUndoable, Frame aParentFrame) {
    aLayer.getModel().removeElement(aObject, 1);
  }

}
