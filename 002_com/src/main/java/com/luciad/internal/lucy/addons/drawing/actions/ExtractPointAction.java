/*
 * Creates a point drawing object at a given distance along a selected polyline, measured
 * geodesically from either its first or its last point. actionPerformed finds the target layer
 * (asking to create one if none is set), the single selected polyline and an editability check,
 * then asks for a distance through a lazily built DistanceDialog. findPointAtDistance walks the
 * polyline segments to place the point. The new point domain object is moved there, added and
 * selected, and the add is wrapped in a ClearSelectionCommand that is fired as one undoable.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.lucy.undo.AddElementUndoable;
import com.luciad.internal.lucy.undo.ClearSelectionCommand;
import com.luciad.internal.lucy.util.GeodesyMeasurer;
import com.luciad.internal.samples.lucy.gui.LayerChecks;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.actions.AbstractCreateLayerAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.editable.Movable3D;
import com.luciad.shape.shape2D.PointShape;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.LineType;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

public class ExtractPointAction<S extends ILcdView & ILcdTreeLayered> extends ViewDialogAction<S, ILcdLayer> {

  private final ALcyFormatBar layerProperty;
  /**
   * Built on first use in showDistanceDialog and then reused, so its last option choice carries
   * over between runs.
   */
  private DistanceDialog distanceDialog;
  private final GeodesyMeasurer geometryCalculator = new GeodesyMeasurer();
  private final TLcyDrawingAddOn addOn;
  private final AbstractCreateLayerAction<S, ?> layerSupplier;

  public ExtractPointAction(TLcyDrawingAddOn aAddOn, ALcyFormatBar aLayerAction, AbstractCreateLayerAction<S, ?> aLayerSupplier) {
    layerProperty = aLayerAction;
    addOn = aAddOn;
    layerSupplier = aLayerSupplier;
  }

  @Override
  public void actionPerformed(ActionEvent aE) {
    ILcdLayer sldLayer = layerProperty.getLayer();

    if (sldLayer == null) {
      // The user is asked to create a layer through the supplier; if that yields no layer, the
      // action stops.
      sldLayer = DrawingAddOnUtils.askCreateLayer(layerSupplier);
    }

    if (sldLayer == null) {
      return;
    }

    ILcdPolyline shape = DrawingAddOnUtils.findShape((ILcdLayered) getView(), addOn, layerProperty);
    // A null shape means the selection does not hold exactly one polyline, which the message below
    // reports.
    if (shape == null) {
      showMessage(Language.getString("Select exactly one polyline."));
      return;
    }

    // Checked only after a shape was found, so the dialog never opens for a layer that cannot be
    // edited.
    if (!LayerChecks.checkEditable(sldLayer, TLcdAWTUtil.findParentFrame(aE))) {
      return;
    }

    DistanceInput distanceInput = showDistanceDialog(TLcdAWTUtil.findParentFrame(aE));
    // A null input means the dialog was not confirmed.
    if (distanceInput == null) {
      return;
    }
    double d = distanceInput.getDistance();
    boolean b = distanceInput.isFromBegin();

    // Distances are computed in the target layer's model reference; a null result means the
    // distance exceeds the line length, and the user has already been told.
    PointShape point = findPointAtDistance(shape, sldLayer.getModel().getModelReference(), b, d);
    if (point == null) {
      return;
    }

    // The "point" supplier creates a point object in the target model, which is then moved to the
    // computed location through its Movable3D adapter.
    DomainObjectFormat dof = addOn.getDrawingFormat().getDomainObjectSupplierWithID("point");
    ILcdShape domObj = dof.createDomainObject(sldLayer.getModel());
    addOn.getDrawingFormat().getDomainObjectConverter().adapt(domObj, sldLayer.getModel(), Movable3D.class).move3D(point);

    // The whole view's selection is cleared so that only the new point is selected afterwards.
    SelectionUtil.clearSelection((ILcdTreeLayered) getView());
    sldLayer.getModel().addElement(domObj, 0);
    sldLayer.selectObject(domObj, true, 1);
    // Sends out the selection change made just above.
    sldLayer.fireCollectedSelectionChanges();
    AddElementUndoable undoable = new AddElementUndoable(getDisplayName(), domObj, sldLayer);
    // Bundles the add undoable with selection handling: redo clears the selection, while undo
    // leaves it as it is.
    ClearSelectionCommand clearSelectionCommand = new ClearSelectionCommand("", getView());
    clearSelectionCommand.setRedoClearsSelection(true);
    clearSelectionCommand.addUndoable(undoable);
    clearSelectionCommand.setUndoClearsSelection(false);
    // finish is called after all parts are added and before the command is fired as a single
    // undoable.
    clearSelectionCommand.finish();
    fireUndoableHappened(clearSelectionCommand);

  }

  /**
   * The labels are set only when the dialog is created, so later calls just show it again.
   */
  public DistanceInput showDistanceDialog(Frame aFrame) {
    if (distanceDialog == null) {
      distanceDialog = new DistanceDialog(addOn.getLucyEnv());
      distanceDialog.setTitle(Language.getString("Extract point") + " ...");
      distanceDialog.setDistanceText(Language.getString("Enter the distance:"));
      distanceDialog.setOptionText(Language.getString("Choose start point:"));
      distanceDialog.setFirstOptionText(Language.getString("Begin"));
      distanceDialog.setSecondOptionText(Language.getString("End"));
    }

    return distanceDialog.showDialog(aFrame);
  }

  /**
   * Walks the segments in the chosen direction, subtracting each geodesic segment length from the
   * remaining distance until a segment is at least as long as what remains. The point then lies
   * that remaining distance from the segment's start, along its azimuth. For example, with
   * segments of 100 m and 300 m and 250 m from the beginning, 100 < 250 leaves 150, and 300 >= 150
   * puts the point 150 m past the second vertex.
   */
  private PointShape findPointAtDistance(ILcdPointList aPolyline, ILcdModelReference aReference, boolean aFromBeginning, double aDistance) {
    TLcdXYPoint result = null;
    double distanceTraveled = 0d;

    // With 4 points, going forward visits i = 0, 1, 2 paired with i+1, and going backward visits i
    // = 3, 2, 1 paired with i-1, so every pair stays in range.
    int beginIdx = (aFromBeginning ? 0 : 1); // Skip first point when starting from the end
    int endIdx = (aFromBeginning ? aPolyline.getPointCount() - 2 : aPolyline.getPointCount() - 1); // Skip last point when starting from the beginning
    int increment = (aFromBeginning ? 1 : -1);

    // The loop stops once result is set; with fewer than two points the range is empty and no
    // point is found.
    for (int i = (aFromBeginning ? beginIdx : endIdx); result == null && i >= beginIdx && i <= endIdx; i += increment) {
      ILcdPoint p1 = aPolyline.getPoint(i);
      ILcdPoint p2 = aPolyline.getPoint(i + increment);
      double segmentDistance = geometryCalculator.getDistance(p1, p2, aReference, LineType.GEODESIC);
      // Only used for the message; when no point is found it holds the total length of the
      // polyline.
      distanceTraveled += segmentDistance;

      // A distance equal to the segment length goes to the else branch and lands on the segment's
      // far end; zero lands on the first point walked.
      if (segmentDistance < aDistance) {
        aDistance -= segmentDistance;
      } else {
        result = new TLcdXYPoint();
        double azimuth = geometryCalculator.getAzimuth(p1, p2, aReference, LineType.GEODESIC);
        geometryCalculator.computeDestination(p1, aReference, LineType.GEODESIC, aDistance, azimuth, result);
      }
    }

    // The total is truncated by the int cast, so 1234.9 is shown as 1234.
    if (result == null) {
      // Show distance approx in meters
      MessageFormat mf = new MessageFormat(Language.getString("Please enter a distance between {0} and {1} {2}"));
      showMessage(Language.getString("The distance you entered is bigger than the total distance of the polyline") + ".\n" +
                  mf.format(new Object[]{"0", (int) distanceTraveled + "", "m"}));
    }
    return result;
  }
}
