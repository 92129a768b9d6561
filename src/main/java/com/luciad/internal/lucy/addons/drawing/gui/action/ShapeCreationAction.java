/*
 * Builds a new shape from exactly one selected polyline and adds it to the format bar's layer, or
 * to a layer created after confirmation when the bar has none. Subclasses produce the shape
 * through createShape; actionPerformed checks the selection, the geodetic reference and
 * editability, then updates models and selections and records one composite undoable.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.addons.drawing.util.GeometryFinder;
import com.luciad.internal.lucy.undo.RemoveElementsUndoable;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.ViewSelectionUndoable;
import com.luciad.internal.samples.lucy.util.ConfirmDialogs;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

/**
 * Base class for actions that create a shape from a single selected polyline.
 */
public abstract class ShapeCreationAction<S extends ILcdView & ILcdTreeLayered> extends DrawingAction<S, ILcdLayer> {

  private final ALcyFormatBar formatBar;
  private final TLcyDrawingAddOn drawingAddOn;
  private final ALcyCreateLayersAction<S, ?> createLayersAction;

  protected ShapeCreationAction(TLcyDrawingAddOn aDrawingAddOn,
                                ALcyFormatBar aFormatBar,
                                ALcyCreateLayersAction<S, ?> aCreateLayersAction) {
    formatBar = aFormatBar;
    drawingAddOn = aDrawingAddOn;
    createLayersAction = aCreateLayersAction;

    new FormatBarEnabler(this, aFormatBar);
  }

  public TLcyDrawingAddOn getDrawingAddOn() {
    return drawingAddOn;
  }

  protected abstract ILcdShape createShape(ActionEvent aEvent, ILcdPolyline aPolyline, ILcdModel aModel);

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    ILcdLayer targetLayer = formatBar.getLayer();
    if (targetLayer == null) {
      // A null result here means no layer is available, and the action stops.
      targetLayer = DrawingUtil.createLayerWithConfirmation(createLayersAction);
    }
    if (targetLayer == null) {
      return;
    }

    ILcdModel targetModel = targetLayer.getModel();
    GeometryFinder<ILcdPolyline> searcher = new GeometryFinder<ILcdPolyline>(drawingAddOn, formatBar);
    if (!searcher.findGeometry((ILcdLayered) getView(), ILcdPolyline.class)) {
      handleError(TLcyLang.getString("Select exactly one polyline."));
      return;
    }
    // This check runs after the polyline search, so a wrong selection is reported before an
    // unsupported reference.
    if (!(targetModel.getModelReference() instanceof ILcdGeodeticReference)) {
      handleError(TLcyLang.getString("This shape is not supported for this reference"));
      return;
    }
    if (!ConfirmDialogs.confirmEditable(targetLayer, TLcdAWTUtil.findParentFrame(aEvent))) {
      return;
    }

    ILcdPolyline pointList = searcher.getGeometry();
    ILcdShape result = createShape(aEvent, pointList, targetModel);
    // createShape may return null to abort; no element or selection has been changed yet.
    if (result == null) {
      return;
    }
    targetModel.addElement(result, ILcdFireEventMode.FIRE_LATER);
    // The new shape becomes the only selection of the target layer, and the source polyline is
    // deselected.
    targetLayer.clearSelection(ILcdFireEventMode.FIRE_LATER);
    targetLayer.selectObject(result, true, ILcdFireEventMode.FIRE_LATER);
    searcher.getLayer().selectObject(pointList, false, ILcdFireEventMode.FIRE_LATER);

    TLcdCompositeUndoable undoable = new ViewSelectionUndoable<S>(getUndoName(), getView());
    undoable.setUseWrappedDisplayName(false);
    undoable.addUndoable(new AddElementsUndoable("", result, targetLayer));
    ILcdModel sourceModel = searcher.getLayer().getModel();
    // When the polyline lives in the target model it is replaced by the new shape; a polyline from
    // another model is kept.
    if (sourceModel == targetModel) {
      sourceModel.removeElement(searcher.getSelectedObject(), ILcdFireEventMode.FIRE_LATER);
      sourceModel.fireCollectedModelChanges();
      undoable.addUndoable(new RemoveElementsUndoable("", searcher.getSelectedObject(), searcher.getLayer()));
    }

    // Changes were collected with FIRE_LATER and are fired here together, selections first, then
    // the target model.
    searcher.getLayer().fireCollectedSelectionChanges();
    targetLayer.fireCollectedSelectionChanges();
    targetModel.fireCollectedModelChanges();

    // The composite is finished before it is passed to fireUndoableHappened.
    undoable.finish();
    fireUndoableHappened(undoable);
  }
}
