/*
 * Computes the points where selected shapes cross and adds them as point objects to the current
 * drawing layer. actionPerformed requires a target layer and a passing check on it before
 * computeIntersections starts. computeIntersections gathers, by layer, each selected object that
 * the drawing format can adapt to a shape and flattens it into intersectable shapes. It requires
 * at least two such objects whose models share one coordinate system. It then picks an
 * ellipsoid-based or an argument-free intersector and starts an IntersectionWorker, which reports
 * its undoable back through fireUndoableHappened. Any ValidationException becomes an error
 * message.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.f.b_2;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelReference;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IntersectionAction<S extends com.luciad.view.ILcdView & com.luciad.view.ILcdLayered> extends AbstractDrawingAction<S, com.luciad.view.ILcdLayer> {

  private static com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(IntersectionAction.class.getName());
  /**
   * Passed to the ellipsoid-based intersector as its height argument.
   */
  private static final double height = 0.0;
  /**
   * Passed to the ellipsoid-based intersector as its tolerance argument.
   */
  private static final double tolerance = 0.01;
  /**
   * Target types that collectShapes tries, in this order, for a shape matching none of its
   * explicit cases. The first type the converter can convert to is used.
   */
  private static final List<Class<? extends com.luciad.shape.ILcdShape>> SHAPE_TYPES = new ArrayList<Class<? extends com.luciad.shape.ILcdShape>>();

  static {
    SHAPE_TYPES.add(com.luciad.shape.f.class);
    SHAPE_TYPES.add(com.luciad.shape.ILcdBounds.class);
    SHAPE_TYPES.add(com.luciad.shape.j.class);
    SHAPE_TYPES.add(com.luciad.shape.ILcdPoint.class);
    SHAPE_TYPES.add(com.luciad.shape.A.class);
    SHAPE_TYPES.add(com.luciad.shape.g.class);
    SHAPE_TYPES.add(com.luciad.shape.shape2D.L.class);
    SHAPE_TYPES.add(com.luciad.shape.B.class);
    SHAPE_TYPES.add(com.luciad.internal.lucy.addons.drawing.shapes.ParallelSegment.class);
    SHAPE_TYPES.add(com.luciad.internal.lucy.addons.drawing.shapes.MeridianSegment.class);
    SHAPE_TYPES.add(com.luciad.shape.b.O.class);
    SHAPE_TYPES.add(com.luciad.shape.b.X.class);
    SHAPE_TYPES.add(com.luciad.shape.ILcdPolygon.class);
    SHAPE_TYPES.add(com.luciad.shape.ILcdPolyline.class);
    SHAPE_TYPES.add(com.luciad.shape.ILcdShapeList.class);
    SHAPE_TYPES.add(com.luciad.shape.l.class);
  }

  private final TLcyDrawingFormat drawingFormat;
  private final com.luciad.lucy.gui.b.a layerProvider;
  private final TLcyDrawingAddOn addOn;

  public IntersectionAction(TLcyDrawingAddOn aAddOn, com.luciad.lucy.gui.b.a aLayerProvider) {
    this.addOn = aAddOn;
    // The format's domain object converter is used both to pick selected shapes and to convert
    // them.
    this.drawingFormat = aAddOn.getDrawingFormat();
    this.layerProvider = aLayerProvider;
    setIcon(TLcdIconFactory.create("intersection"));
  }

  @Override
  public synchronized void actionPerformed(ActionEvent e) {
    try {
      com.luciad.view.ILcdLayer targetLayer = layerProvider.getLayer();
      if (targetLayer == null) {
        throw new ValidationException(TLcyLang.getString("No layer to add intersection points to."));
      }

      // A false result ends the action without an error message.
      if (!com.luciad.internal.samples.lucy.g.i.a(targetLayer, com.luciad.gui.TLcdAWTUtil.findParentFrame(e))) {
        return;
      }
      computeIntersections();
    } catch (ValidationException ex) {
      showError(ex.getMessage());
    }
  }

  /**
   * Compares the two references with a helper and raises a ValidationException when the helper
   * returns false.
   */
  private void checkSameCoordinateSystem(ILcdModelReference reference1, ILcdModelReference reference2) throws ValidationException {
    if (!com.luciad.internal.reference.format.c.ad(reference1, reference2)) {
      throw new ValidationException(TLcyLang.getString("The selected objects do not share the same coordinate system." +
                                                       " Intersection cannot be calculated."));
    }
  }

  /**
   * Computes the intersection points of the selected objects in a background worker.
   */
  private void computeIntersections() throws ValidationException {
    // The map can be empty here. validateSelection rejects that case before the next step reads
    // its first key.
    Map candidates = collectSelectedShapes();
    validateSelection(candidates);

    // HashMap order is unspecified, but any layer's reference works because validateSelection has
    // checked every layer against one reference.
    ILcdModelReference modelReference = modelReferenceOf((com.luciad.view.ILcdLayer) candidates.keySet().iterator().next());

    b_2 intersector = createIntersector(modelReference);
    IntersectionWorker<S> worker = new IntersectionWorker<S>(this, candidates, intersector, layerProvider.getLayer(), addOn, getDisplayName());
    // The call returns at once, so the intersections are computed after this method and
    // actionPerformed have finished.
    worker.execute();
  }

  private b_2 createIntersector(ILcdModelReference reference) {
    b_2 intersector;
    // A geodetic reference is cast to ILcdGeoReference to take its datum's ellipsoid. Any other
    // reference gets the intersector that is built without arguments.
    if (com.luciad.internal.reference.format.c.isGeodeticReference(reference)) {
      intersector = new com.luciad.internal.f.b.j(((com.luciad.reference.ILcdGeoReference) reference).getGeodeticDatum().getEllipsoid(), height, tolerance);
    } else {
      intersector = new com.luciad.internal.f.a.a();
    }
    return intersector;
  }

  /**
   * Walks every layer of the view and keeps, per layer, the selected objects that the converter
   * can adapt to ILcdShape and that collectShapes turns into at least one shape. Layers with
   * nothing left are not put in the map, so every value list is non-empty.
   */
  private Map<com.luciad.view.ILcdLayer, List<SelectedEntry>> collectSelectedShapes() {
    Map<com.luciad.view.ILcdLayer, List<SelectedEntry>> entries = new HashMap<com.luciad.view.ILcdLayer, List<SelectedEntry>>();

    com.luciad.lucy.model.ALcyDomainObjectConverter converter = drawingFormat.getDomainObjectConverter();

    int layerCount = getView().layerCount();
    for (int idx = 0; idx < layerCount; idx++) {
      com.luciad.view.ILcdLayer layer = getView().getLayer(idx);

      List<SelectedEntry> selectedEntries = new ArrayList<SelectedEntry>();
      Enumeration selectedObjects = layer.selectedObjects();
      while (selectedObjects.hasMoreElements()) {

        Object domainObject = selectedObjects.nextElement();
        // Objects the converter cannot adapt to ILcdShape are skipped silently.
        if (converter.canAdapt(domainObject, layer.getModel(), com.luciad.shape.ILcdShape.class)) {
          com.luciad.shape.ILcdShape shape = converter.adapt(domainObject, layer.getModel(), com.luciad.shape.ILcdShape.class);

          List<com.luciad.shape.ILcdShape> collectedShapes = collectShapes(domainObject, layer.getModel(), shape);
          if (!collectedShapes.isEmpty()) {
            selectedEntries.add(new SelectedEntry(collectedShapes, domainObject, layer.getModel(), layer));
          }
        }
      }

      if (!selectedEntries.isEmpty()) {
        entries.put(layer, selectedEntries);
      }
    }
    return entries;
  }

  /**
   * Counts selected objects, not shapes, so an object that flattens into many shapes still counts
   * once. Example: a polygon plus a polyline gives a count of 2 and passes, while a single complex
   * polygon of three polygons gives 1 and fails. Every layer must also match the first layer's
   * coordinate system.
   */
  private void validateSelection(Map<com.luciad.view.ILcdLayer, List<SelectedEntry>> candidates) throws ValidationException {
    Set<Map.Entry<com.luciad.view.ILcdLayer, List<SelectedEntry>>> entrySet = candidates.entrySet();

    int count = 0;
    ILcdModelReference reference = null;
    for (Map.Entry<com.luciad.view.ILcdLayer, List<SelectedEntry>> entry : entrySet) {
      // The first layer visited sets the reference that every layer, itself included, is compared
      // against.
      if (reference == null) {
        reference = modelReferenceOf(entry.getKey());
      }
      checkSameCoordinateSystem(reference, modelReferenceOf(entry.getKey()));
      count += entry.getValue().size();
    }

    if (count < 2) {
      throw new ValidationException(TLcyLang.getString("Select at least two objects for which an intersection can be computed."));
    }
  }

  /**
   * Recursively flattens a shape into the shapes handed to the intersector. Some types are
   * replaced by a shape taken from them or built from them and fed back through this method, and
   * shape lists and complex polygons are split into their parts. Anything else is converted to the
   * first SHAPE_TYPES entry that works. A null shape yields an empty list.
   */
  private List<com.luciad.shape.ILcdShape> collectShapes(Object domainObject, com.luciad.model.ILcdModel model, com.luciad.shape.ILcdShape shape) {
    List<com.luciad.shape.ILcdShape> shapes = new ArrayList<com.luciad.shape.ILcdShape>();

    if (shape == null) {
      return shapes;
    }

    // The first matching case wins, so a shape implementing more than one of these types is
    // handled by the earliest branch.
    if (shape instanceof com.luciad.lucy.addons.drawing.format.D) {
      shapes.addAll(collectFormatShapes(domainObject, model, (com.luciad.lucy.addons.drawing.format.D) shape));
    } else if (shape instanceof com.luciad.internal.lucy.addons.drawing.shapes.ParallelSegment) {
      shapes.addAll(collectBoundsShapes(domainObject, model, (com.luciad.internal.lucy.addons.drawing.shapes.ParallelSegment) shape));
    } else if (shape instanceof com.luciad.internal.lucy.addons.drawing.shapes.MeridianSegment) {
      shapes.addAll(collectBoxShapes(domainObject, model, (com.luciad.internal.lucy.addons.drawing.shapes.MeridianSegment) shape));
    } else if (shape instanceof com.luciad.internal.lucy.addons.drawing.shapes.FocusPointShape) {
      shapes.addAll(collectFocusShapes(domainObject, model, (com.luciad.internal.lucy.addons.drawing.shapes.FocusPointShape) shape));
    } else if (shape instanceof com.luciad.shape.b.O) {
      shapes.addAll(collectWrappedShapes(domainObject, model, (com.luciad.shape.b.O) shape));
    } else if (shape instanceof com.luciad.shape.b.H) {
      shapes.addAll(collectBaseShapes(domainObject, model, (com.luciad.shape.b.H) shape));
    } else if (shape instanceof com.luciad.shape.ILcdComplexPolygon) {
      shapes.addAll(collectMultiShapes(domainObject, model, (com.luciad.shape.ILcdComplexPolygon) shape));
    } else if (shape instanceof com.luciad.shape.ILcdShapeList) {
      shapes.addAll(collectCompositeShapes(domainObject, model, (com.luciad.shape.ILcdShapeList) shape));
    } else {
      // Try to convert the shape to any of the supported intersection types
      com.luciad.lucy.model.ALcyDomainObjectConverter converter = drawingFormat.getDomainObjectConverter();
      // Conversion goes from the source model to the current target layer's model, so converted
      // shapes are expressed in the target model.
      com.luciad.model.ILcdModel layerModel = layerProvider.getLayer().getModel();
      for (Class<? extends com.luciad.shape.ILcdShape> supported : SHAPE_TYPES) {
        if (converter.canConvert(shape, model, layerModel, supported)) {
          try {
            Object converted = converter.convert(shape, model, layerModel, supported);
            com.luciad.shape.ILcdShape result = converter.adapt(converted, layerModel, supported);
            shapes.add(result);
            // The first successful conversion ends the search, and later types are not tried.
            return shapes;
          } catch (com.luciad.util.TLcdOutOfBoundsException e) {
            logger.e(() -> {
              return "Domain object converter could not convert [" + shape + "] from source model [" + model + "] to target model [" + layerModel +
                     "].";
            }, e);
          }
        }
      }
    }
    return shapes;
  }

  private List<com.luciad.shape.ILcdShape> collectFormatShapes(Object domainObject, com.luciad.model.ILcdModel model, com.luciad.lucy.addons.drawing.format.D drawingDimensions) {
    return collectShapes(domainObject, model, drawingDimensions.fvO());
  }

  /**
   * A parallel segment becomes lon-lat bounds of zero height: an empty box at (startLon, lat),
   * grown to include (endLon, lat). Example: startLon 10, endLon 20 and lat 45 give bounds from
   * longitude 10 to 20 at latitude 45.
   */
  private List<com.luciad.shape.ILcdShape> collectBoundsShapes(Object domainObject, com.luciad.model.ILcdModel model,
                                                               com.luciad.internal.lucy.addons.drawing.shapes.ParallelSegment bounds) {
    com.luciad.shape.shape2D.TLcdLonLatBounds polygon = new com.luciad.shape.shape2D.TLcdLonLatBounds(bounds.getStartLon(), bounds.getLat(), 0.0, 0.0);
    polygon.setToIncludePoint2D(bounds.getEndLon(), bounds.getLat());
    return collectShapes(domainObject, model, polygon);
  }

  /**
   * A meridian segment becomes lon-lat bounds of zero width at lon, spanning startLat to endLat.
   * Example: lon 5, startLat 40 and endLat 50 give bounds covering latitude 40 to 50 at longitude
   * 5.
   */
  private List<com.luciad.shape.ILcdShape> collectBoxShapes(Object domainObject, com.luciad.model.ILcdModel model, com.luciad.internal.lucy.addons.drawing.shapes.MeridianSegment box) {
    com.luciad.shape.shape2D.TLcdLonLatBounds polygon = new com.luciad.shape.shape2D.TLcdLonLatBounds(box.getLon(), box.getStartLat(), 0.0, 0.0);
    polygon.setToIncludePoint2D(box.getLon(), box.getEndLat());
    return collectShapes(domainObject, model, polygon);
  }

  /**
   * Only the focus point takes part in the intersection, not the rest of the shape.
   */
  private List<com.luciad.shape.ILcdShape> collectFocusShapes(Object domainObject, com.luciad.model.ILcdModel model,
                                                              com.luciad.internal.lucy.addons.drawing.shapes.FocusPointShape focus) {
    return collectShapes(domainObject, model, focus.getFocusPoint());
  }

  private List<com.luciad.shape.ILcdShape> collectWrappedShapes(Object domainObject, com.luciad.model.ILcdModel model, com.luciad.shape.b.O wrapped) {
    return collectShapes(domainObject, model, new com.luciad.shape.b.S(wrapped.gcI()));
  }

  private List<com.luciad.shape.ILcdShape> collectBaseShapes(Object domainObject, com.luciad.model.ILcdModel model, com.luciad.shape.b.H base) {
    return collectShapes(domainObject, model, (com.luciad.shape.ILcdShape) base.getBaseShape());
  }

  /**
   * Each polygon of the complex polygon is flattened on its own, and the results are appended in
   * index order. A complex polygon with no polygons yields an empty list.
   */
  private List<com.luciad.shape.ILcdShape> collectMultiShapes(Object domainObject, com.luciad.model.ILcdModel model, com.luciad.shape.ILcdComplexPolygon multiShape) {
    List<com.luciad.shape.ILcdShape> shapes = new ArrayList<com.luciad.shape.ILcdShape>();

    for (int i = 0; i < multiShape.getPolygonCount(); i++) {
      shapes.addAll(collectShapes(multiShape, model, multiShape.getPolygon(i)));
    }
    return shapes;
  }

  /**
   * Each member is flattened recursively, so shape lists nested inside shape lists are fully
   * expanded.
   */
  private List<com.luciad.shape.ILcdShape> collectCompositeShapes(Object domainObject, com.luciad.model.ILcdModel model, com.luciad.shape.ILcdShapeList compositeShape) {
    List<com.luciad.shape.ILcdShape> shapes = new ArrayList<com.luciad.shape.ILcdShape>();

    for (int i = 0; i < compositeShape.getShapeCount(); i++) {
      shapes.addAll(collectShapes(domainObject, model, (com.luciad.shape.ILcdShape) compositeShape.getShape(i)));
    }
    return shapes;
  }

  /**
   * Raises a ValidationException when the layer has no model or the model has no reference, so
   * callers never receive null.
   */
  private ILcdModelReference modelReferenceOf(com.luciad.view.ILcdLayer layer) throws ValidationException {
    com.luciad.model.ILcdModel model = layer.getModel();
    if (model == null) {
      throw new ValidationException("Layer[" + layer + "] does not have a model.");
    } else if (model.getModelReference() == null) {
      throw new ValidationException("Model[" + model + "] does not have a model reference.");
    }
    return model.getModelReference();
  }

  /**
   * IntersectionWorker calls this to report its finished command group.
   */
  @Override
  public void fireUndoableHappened(com.luciad.gui.ILcdUndoable undoable) {
    super.fireUndoableHappened(undoable);
  }
}
