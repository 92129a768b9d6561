/*
 * Creates a new shape from the one polyline selected in the view, adds it to the drawing layer and
 * records the change as a single undoable step. Subclasses build the shape in createShape, and
 * actionPerformed does the rest. It finds or asks for a target layer, checks the selection and the
 * model reference, and inserts and selects the new shape. When the polyline sits in the same model
 * as the new shape, it also removes the polyline. The constructor hands this action and the layer
 * provider to a new EnabledStateUpdater.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.addons.drawing.interaction.ShapeSelectionFinder;
import com.luciad.internal.lucy.undo.ClearSelectionCommand;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.map.actions.a_2;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ActionEvent;

/**
 * Base action that creates a new shape from a single selected polyline.
 */
public abstract class AbstractPolylineAction<S extends com.luciad.view.ILcdView & com.luciad.view.ILcdLayered> extends AbstractDrawingAction<S, com.luciad.view.ILcdLayer> {
  private final com.luciad.lucy.gui.b.a layerProvider;
  private final TLcyDrawingAddOn addOn;
  private final a_2<S, ?> layerSupplier;

  protected AbstractPolylineAction(TLcyDrawingAddOn addOn,
                                   com.luciad.lucy.gui.b.a layerProvider,
                                   a_2<S, ?> layerSupplier) {
    this.layerProvider = layerProvider;
    this.addOn = addOn;
    this.layerSupplier = layerSupplier;
    new EnabledStateUpdater(this, layerProvider);
  }

  public TLcyDrawingAddOn getAddOn() {
    return addOn;
  }

  /**
   * Builds the shape to add from the selected polyline, for the target layer's model. Returning
   * null ends the action before anything has been changed.
   */
  protected abstract com.luciad.shape.ILcdShape createShape(ActionEvent e, com.luciad.shape.ILcdPolyline polyline, com.luciad.model.ILcdModel model);

  @Override
  public void actionPerformed(ActionEvent e) {
    com.luciad.view.ILcdLayer layer = layerProvider.getLayer();
    // there is no editable layer set => try to add one
    if (layer == null) {
      layer = DrawingAddOnUtils.askCreateLayer(layerSupplier);
    }
    // If the layer is still null after asking, the action ends without showing a message.
    if (layer == null) {
      return;
    }

    com.luciad.model.ILcdModel model = layer.getModel();
    ShapeSelectionFinder shapeSelector = new ShapeSelectionFinder(addOn, layerProvider);
    // The finder's getters (getSelectedShape, getSelectedObject, getLayer) are read below only
    // after this check has passed.
    if (!shapeSelector.findSelectedShape((com.luciad.view.ILcdLayered) getView(), com.luciad.shape.ILcdPolyline.class)) {
      showError(TLcyLang.getString("Select exactly one polyline."));
      return;
    }

    // Only geodetic model references are accepted. Any other reference, including a null one,
    // fails the instanceof test and shows an error.
    if (!(model.getModelReference() instanceof com.luciad.reference.ILcdGeodeticReference)) {
      showError(TLcyLang.getString("This shape is not supported for this reference"));
      return;
    }
    if (!com.luciad.internal.samples.lucy.g.i.a(layer, com.luciad.gui.TLcdAWTUtil.findParentFrame(e))) {
      return;
    }
    // The finder was asked for ILcdPolyline above, and this cast relies on that.
    com.luciad.shape.ILcdPolyline selectedPoly = (com.luciad.shape.ILcdPolyline) shapeSelector.getSelectedShape();
    com.luciad.shape.ILcdShape shape = createShape(e, selectedPoly, model);
    if (shape == null) {
      return;
    }

    // The new shape becomes the only selection in the target layer. The source polyline is
    // deselected in its own layer, which can differ from the target layer.
    model.addElement(shape, 1);
    layer.clearSelection(1);
    layer.selectObject(shape, true, 1);
    shapeSelector.getLayer().selectObject(selectedPoly, false, 1);
    // The composite first records the added shape and then, if the polyline is removed below, its
    // removal, so one undo reverses both.
    TLcdCompositeUndoable command = new ClearSelectionCommand<>(getDisplayName(), getView());
    command.eO(false);
    Object selected = shape;
    command.addUndoable(new com.luciad.internal.lucy.undo.AddObjectsUndoable("", selected, layer));

    com.luciad.model.ILcdModel shapeModel = shapeSelector.getLayer().getModel();
    // The polyline is removed only when it shares a model with the new shape. From another model
    // it stays, and only its selection is dropped.
    if (shapeModel == model) {
      shapeModel.removeElement(shapeSelector.getSelectedObject(), 1);
      shapeModel.fireCollectedModelChanges();
      command.addUndoable(new com.luciad.internal.lucy.undo.RemoveObjectsUndoable("", shapeSelector.getSelectedObject(), shapeSelector.getLayer()));
    }
    // Changes collected above are fired in order: source layer selection, target layer selection,
    // then target model. The composite is finished before it is announced.
    shapeSelector.getLayer().fireCollectedSelectionChanges();
    layer.fireCollectedSelectionChanges();
    model.fireCollectedModelChanges();
    command.finish();
    fireUndoableHappened(command);
  }
}
