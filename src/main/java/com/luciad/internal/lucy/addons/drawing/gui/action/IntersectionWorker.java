package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopologyMultiShape;
import com.luciad.internal.lucy.addons.drawing.gui.action.IntersectionAction.GeometryEntry;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.map.TLcyLayerSubsetList;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * <code>SwingWorker</code> implementation that performs intersection calculations in a separate thread.
 */
final class IntersectionWorker<S extends ILcdTreeLayered & ILcdView> extends SwingWorker {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(IntersectionAction.class.getName());

  private final IntersectionAction<S> action;

  private final Map<ILcdLayer, List<GeometryEntry>> layerToShapes;

  private final ALin2DBasicBinaryTopologyMultiShape topology;

  private final ILcdLayer targetLayer;

  private final TLcyDrawingAddOn drawingAddOn;

  private final String undoName;

  IntersectionWorker(IntersectionAction<S> aIntersectionAction,
                     Map<ILcdLayer, List<GeometryEntry>> aLayer2GeometryShapesMap,
                     ALin2DBasicBinaryTopologyMultiShape aTopology,
                     ILcdLayer aTargetLayer,
                     TLcyDrawingAddOn aDrawingAddOn,
                     String aUndoName) {
    action = aIntersectionAction;
    layerToShapes = aLayer2GeometryShapesMap;
    topology = aTopology;
    targetLayer = aTargetLayer;
    drawingAddOn = aDrawingAddOn;
    undoName = aUndoName;
  }

  protected TLcyLayerSubsetList computeIntersections() throws Exception {
    // The indeterminate progress is ended in the finally block so the status is closed even if the
    // calculation throws.
    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(drawingAddOn.getLucyEnv(),
                                                                                   this,
                                                                                   TLcyLang.getString("Performing intersection calculations"));
    try {
      //Collect all permutations of the geometry of the selected objects
      List<ShapePair> geometryShapesPermutations = createShapePairs();

      //Find the intersection points for the shape geometry pairs
      return collectIntersectionPoints(geometryShapesPermutations);

    } finally {
      progress.end(TLcyLang.getString("Intersection calculations finished"));
    }
  }

  private List<ShapePair> createShapePairs() {
    //Collect all selected objects and their geometry shapes in a list
    List<GeometryEntry> geometryShapesList = new ArrayList<GeometryEntry>();
    Collection<List<GeometryEntry>> geometryShapesForDomainObjects = layerToShapes.values();
    for (List<GeometryEntry> geometryShapesForDomainObject : geometryShapesForDomainObjects) {
      geometryShapesList.addAll(geometryShapesForDomainObject);
    }
    //Collect all permutations of the geometry of the selected objects
    List<ShapePair> geometryShapesPermutations = new ArrayList<ShapePair>();

    // Each unordered pair is listed once and no entry is paired with itself, so n entries give
    // n*(n-1)/2 pairs, e.g. 4 entries give 6 pairs. Entries from the same layer are paired too.
    for (int i = 0; i < geometryShapesList.size(); i++) {
      GeometryEntry firstDomainObject = geometryShapesList.get(i);
      for (int j = i + 1; j < geometryShapesList.size(); j++) {
        GeometryEntry secondDomainObject = geometryShapesList.get(j);
        geometryShapesPermutations.add(new ShapePair(firstDomainObject, secondDomainObject));
      }
    }

    return geometryShapesPermutations;
  }


  private TLcyLayerSubsetList collectIntersectionPoints(List<ShapePair> aGeometryShapesPermutations) {
    TLcyLayerSubsetList intersection_points = new TLcyLayerSubsetList();
    for (ShapePair permutation : aGeometryShapesPermutations) {
      List<ILcdShape> firstShapesList = permutation.first.geometryShapes;
      List<ILcdShape> secondShapesList = permutation.second.geometryShapes;
      // Every shape of the first object is tested against every shape of the second, so objects
      // with 2 and 3 geometry shapes give 6 tests.
      for (ILcdShape firstShape : firstShapesList) {
        for (ILcdShape secondShape : secondShapesList) {
          //Find all intersections between the two objects and add them to the set of intersection points
          ILcdPoint[] intersectionPoints = topology.lineIntersection(firstShape, secondShape);
          // A null result means no intersections for this pair and is skipped.
          if (intersectionPoints != null) {
            for (ILcdPoint intersectionPoint : intersectionPoints) {
              // Each point becomes a new domain object in the target model's format; it is not
              // added to the model here, only recorded for the target layer so done() can add it
              // on the event thread.
              intersection_points.addElement(createPointObject(intersectionPoint, targetLayer.getModel()), targetLayer);
            }
          }
        }
      }
    }
    return intersection_points;
  }

  /**
   * Called once the background computation is done
   */
  @Override
  protected void done() {
    try {
      applyIntersectionPoints();
    } catch (InterruptedException e) {
      LOGGER.error(e.getMessage(), e);
    } catch (ExecutionException e) {
      LOGGER.error(e.getMessage(), e);
    }
  }

  private void applyIntersectionPoints() throws InterruptedException, ExecutionException {
    // get() rethrows a failure from doInBackground as ExecutionException, which done() logs
    // instead of applying anything.
    TLcyLayerSubsetList intersection_points = (TLcyLayerSubsetList) get();
    // With no points the model, selection and undo history are left untouched.
    if (intersection_points.size() > 0) {
      // Create an undoable to store the actions performed by this action.
      TLcdCompositeUndoable undoable = UndoUtil.createEmptyCompositeUndoable(undoName);
      undoable.setUseWrappedDisplayName(false);

      //deselect previous selected objects
      clearLayerSelections();

      Enumeration layers = intersection_points.layers();
      List<Object> points_for_layer = new ArrayList<Object>();
      while (layers.hasMoreElements()) {
        ILcdLayer layer = (ILcdLayer) layers.nextElement();
        Enumeration points = intersection_points.layerSubset(layer);
        points_for_layer.clear();
        while (points.hasMoreElements()) {
          Object point = points.nextElement();
          points_for_layer.add(point);
          // FIRE_LATER collects the model changes so one event per layer is sent by
          // fireCollectedModelChanges below instead of one per point.
          layer.getModel().addElement(point, ILcdModel.FIRE_LATER);
          //select the found intersection points
          layer.selectObject(point, true, 1);
        }
        // One undoable per layer wraps all points added to it, so undo and redo touch each point
        // once; the snapshot must be taken here because the list is cleared for the next layer.
        undoable.addUndoable(new AddElementsUndoable("", points_for_layer.toArray(new Object[points_for_layer.size()]), layer));

        // Both collected model and selection changes must be fired after the loop, otherwise the
        // added points and their selection stay unannounced.
        layer.getModel().fireCollectedModelChanges();
        layer.fireCollectedSelectionChanges();
      }
      // Already finish the undoable here.
      undoable.finish();
      // The undoable is only reported when it holds something undoable; otherwise it is disposed
      // with die().
      if (undoable.canUndo()) {
        action.fireUndoableHappened(undoable);
      } else {
        undoable.die();
      }
    } else {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("No intersection points found.");
      }
    }

  }

  private void clearLayerSelections() {
    //clear the selection of every layer in the view
    for (int layer_index = 0; layer_index < ((ILcdTreeLayered) action.getView()).layerCount(); layer_index++) {
      ((ILcdTreeLayered) action.getView()).getLayer(layer_index).clearSelection(ILcdFireEventMode.FIRE_NOW);
    }
  }

  /**
   * Creates a point object at the computed intersection location
   *
   * @param aLocation    the point
   * @param aTargetModel the target model
   * @return a point object for the given point
   */
  @SuppressWarnings({"unchecked"})
  private Object createPointObject(ILcdPoint aLocation, ILcdModel aTargetModel) {
    // The format must supply a domain object with ID "point"; the created object is moved through
    // its 3D editable point adapter, while the supplier's object itself is returned.
    ALcyDomainObjectSupplier pointSupplier = drawingAddOn.getDrawingFormat().getDomainObjectSupplierWithID("point");
    ILcdShape result = pointSupplier.createDomainObject(aTargetModel);
    ILcd3DEditablePoint point = drawingAddOn.getDrawingFormat().getDomainObjectConverter().adapt(result, aTargetModel, ILcd3DEditablePoint.class);
    point.move3D(aLocation);
    return result;
  }

  @SuppressWarnings({"unchecked"})
  @Override
  protected Object doInBackground() throws Exception {
    // Runs off the event thread; the model and selection are only changed in done().
    return computeIntersections();
  }

  /**
   * POJO class to represent a pair of GeometryShapesForDomainObject objects
   */
  private static class ShapePair {

    private final GeometryEntry first;
    private final GeometryEntry second;

    private ShapePair(GeometryEntry aFirstGeometryShapesForDomainObject,
                      GeometryEntry aSecondGeometryShapesForDomainObject) {
      first = aFirstGeometryShapesForDomainObject;
      second = aSecondGeometryShapesForDomainObject;
    }
  }

}
