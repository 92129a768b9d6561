/*
 * Creates a polyline that runs parallel to one selected polyline, at a distance and side chosen by
 * the user, and adds it to the active drawing layer as a new, selected object. actionPerformed
 * makes sure a layer exists, finds the single selected polyline and checks that the layer may be
 * edited. It then asks for distance and side through a dialog that is built once and reused.
 * createParallelShape buffers the polyline into a contour and keeps one half of that contour as
 * the new polyline. The addition is reported as one undoable that also covers the view selection.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.lucy.util.GeodeticLineCalculator;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.ViewSelectionUndoable;
import com.luciad.internal.samples.lucy.util.ConfirmDialogs;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.action.ALcyCreateLayersAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.awt.event.ActionEvent;

public class ParallelAction<S extends ILcdView & ILcdTreeLayered> extends DrawingAction<S, ILcdLayer> {

  private final TLcyDrawingAddOn drawingAddOn;
  private final GeodeticLineCalculator geoUtil = new GeodeticLineCalculator();
  private final ALcyFormatBar formatBar;

  private final ALcyCreateLayersAction<S, ?> createLayersAction;

  /**
   * Built lazily on the first askParallelParameters call, then reused for later calls.
   */
  private DistanceInputDialog parallelDialog;

  public ParallelAction(TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, ALcyCreateLayersAction<S, ?> aCreateLayersAction) {
    drawingAddOn = aDrawingAddOn;
    formatBar = aFormatBar;
    createLayersAction = aCreateLayersAction;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {


    ILcdLayer drawingLayer = formatBar.getLayer();

    if (drawingLayer == null) {
      // With no active layer, the user is offered a new one; a refusal leaves the layer null and
      // the action stops below.
      drawingLayer = DrawingUtil.createLayerWithConfirmation(createLayersAction);
    }

    if (drawingLayer == null) {
      return;
    }

    ILcdPolyline polyline = DrawingUtil.findSinglePolyline((ILcdLayered) getView(), drawingAddOn, formatBar);
    // Null when the selection does not hold exactly one polyline, as the error text tells the
    // user.
    if (polyline == null) {
      handleError(TLcyLang.getString("Select exactly one polyline."));
      return;
    }


    if (!ConfirmDialogs.confirmEditable(drawingLayer, TLcdAWTUtil.findParentFrame(aEvent))) {
      return;
    }

    DistanceInputDialog.DistanceInput userInput = askParallelParameters(TLcdAWTUtil.findParentFrame(aEvent));
    // A null input means the dialog produced no values, so nothing is created.
    if (userInput == null) {
      return;
    }
    ILcdShape parallel = createParallelShape(polyline, userInput.getDistance(), userInput.isFirstOption());

    final ILcdLayer layer = drawingLayer;
    if (!ConfirmDialogs.confirmEditable(layer, TLcdAWTUtil.findParentFrame(aEvent))) {
      return;
    }
    // Clearing first leaves the new parallel as the only selected object.
    SelectionUtil.clearAllSelections((ILcdTreeLayered) getView());

    // add it to the model
    layer.getModel().addElement(parallel, 0);
    // select it
    layer.selectObject(parallel, true, 1);
    layer.fireCollectedSelectionChanges();

    AddElementsUndoable undoable = new AddElementsUndoable(getUndoName(), parallel, layer);
    // The add undoable is nested in a view selection undoable, and once that outer undoable is
    // finished it is the single undoable fired for this action.
    ViewSelectionUndoable<S> clear_undoable = new ViewSelectionUndoable<S>("", getView());
    clear_undoable.setUseWrappedDisplayName(true);
    clear_undoable.addUndoable(undoable);
    clear_undoable.setClearOnUndo(false);
    clear_undoable.finish();
    fireUndoableHappened(clear_undoable);
  }


  public DistanceInputDialog.DistanceInput askParallelParameters(Frame aParent) {
    // Create dialog.
    if (parallelDialog == null) {
      parallelDialog = new DistanceInputDialog(drawingAddOn.getLucyEnv());
      parallelDialog.setDialogTitle(TLcyLang.getString("Extract parallel..."));
      parallelDialog.setDistanceLabelText(TLcyLang.getString("Enter the distance between the parallels:"));
      parallelDialog.setOptionLabelText(TLcyLang.getString("Choose side:"));
      parallelDialog.setFirstOptionText(TLcyLang.getString("Left"));
      parallelDialog.setSecondOptionText(TLcyLang.getString("Right"));
    }

    // Show dialog and return input.
    return parallelDialog.showDialog(aParent);
  }



  private ILcdShape createParallelShape(ILcdPointList aPointList, double aWidthAsMeters, boolean aLeft) {

    // The buffer calculation fills two points per input point, so the array holds 2n points, each
    // created up front so no entry is null when the calculation writes into them.
    ILcd2DEditablePoint[] contour = new ILcd2DEditablePoint[aPointList.getPointCount() * 2];
    for (int index = 0; index < contour.length; index++) {
      contour[index] = new TLcdXYPoint();
    }

    geoUtil.buffer(aPointList, formatBar.getLayer().getModel().getModelReference(), aWidthAsMeters, contour);

    // Build a polyline from either the first or the second half of the contour
    int copy_from_index = 0;
    if (!aLeft) {
      // Left keeps the first half of the contour and right keeps the second. For a 4-point
      // polyline the contour has 8 points: left copies indices 0 to 3 and right copies 4 to 7.
      copy_from_index = aPointList.getPointCount();
    }

    int copy_to_index = copy_from_index + aPointList.getPointCount() - 1;


    int current_point_index = 0;
    // A 3D point list gets the 3D polyline supplier, but only the X and Y of the contour points
    // are inserted below.
    ALcyDomainObjectSupplier polylineSupplier = drawingAddOn.getDrawingFormat().getDomainObjectSupplierWithID(aPointList instanceof ILcd3DEditablePointList ? "polyline3D" : "polyline");
    ILcdShape result = polylineSupplier.createDomainObject(formatBar.getLayer().getModel());
    ILcd2DEditablePolyline polyLine = drawingAddOn.getDrawingFormat().getDomainObjectConverter().adapt(result, formatBar.getLayer().getModel(), ILcd2DEditablePolyline.class);
    for (int index = copy_from_index; index <= copy_to_index; index++) {
      polyLine.insert2DPoint(current_point_index++, contour[index].getX(), contour[index].getY());
    }

    return result;

  }

}
