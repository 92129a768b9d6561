/*
 * Computes intersections between shapes selected across the view's layers and hands the work to an
 * IntersectionWorker that targets the format bar's layer. actionPerformed checks that a target
 * layer exists and is editable; intersect then gathers, per layer, every selected object the
 * drawing format's converter can adapt to ILcdShape, flattened into basic shapes by the
 * collectGeometryShapes overloads. At least two such objects are needed, and all their layers must
 * have transformation-equal model references. That common reference selects an ellipsoidal or
 * Cartesian topology. Failures travel as OperationException and end in handleError.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopologyMultiShape;
import com.luciad.internal.geometry.cartesian.TLinCartesianBasicBinaryTopology;
import com.luciad.internal.geometry.ellipsoidal.TLinEllipsoidalBasicBinaryTopology;
import com.luciad.internal.lucy.addons.drawing.shape.MeridianShape;
import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowPoint;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelShape;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.lucy.util.ConfirmDialogs;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightVariableGeoBuffer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An action calculating intersections between shapes that are selected on the provided view.
 */
public class IntersectionAction<S extends ILcdView & ILcdTreeLayered> extends DrawingAction<S, ILcdLayer> {

  private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(IntersectionAction.class.getName());

  /**
   * Height and tolerance given to the ellipsoidal topology; the Cartesian topology takes neither.
   */
  private static final double zeroHeight = 0;
  private static final double epsilon = 0.01;

  /**
   * Target classes tried in list order by the converter fallback in collectGeometryShapes; the
   * first that converts is used, so a shape convertible to both ILcdArc and ILcdPolygon ends up as
   * an ILcdArc.
   */
  private static final List<Class<? extends ILcdShape>> supportedShapeClasses = new ArrayList<Class<? extends ILcdShape>>();

  static {
    supportedShapeClasses.add(ILcdArc.class);
    supportedShapeClasses.add(ILcdBounds.class);
    supportedShapeClasses.add(ILcdCircle.class);
    supportedShapeClasses.add(ILcdPoint.class);
    supportedShapeClasses.add(ILcdEllipse.class);
    supportedShapeClasses.add(ILcdArcBand.class);
    supportedShapeClasses.add(TLcdLonLatBuffer.class);
    supportedShapeClasses.add(ILcdGeoBuffer.class);
    supportedShapeClasses.add(ParallelShape.class);
    supportedShapeClasses.add(MeridianShape.class);
    supportedShapeClasses.add(TLcdLonLatHeightBuffer.class);
    supportedShapeClasses.add(TLcdLonLatHeightVariableGeoBuffer.class);
    supportedShapeClasses.add(ILcdPolygon.class);
    supportedShapeClasses.add(ILcdPolyline.class);
    supportedShapeClasses.add(ILcdShapeList.class);
    supportedShapeClasses.add(ILcdCircularArc.class);
  }

  private final TLcyDrawingFormat drawingFormat;
  private final ALcyFormatBar formatBar;
  private final TLcyDrawingAddOn drawingAddOn;

  /**
   * The format bar supplies the layer that receives results; the drawing format supplies the
   * converter used to adapt and convert selected objects.
   */
  public IntersectionAction(TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar) {
    drawingAddOn = aDrawingAddOn;
    drawingFormat = aDrawingAddOn.getDrawingFormat();
    formatBar = aFormatBar;
    setIcon(TLcdIconFactory.create("intersection"));
  }

  @Override
  public synchronized void actionPerformed(ActionEvent aEvent) {
    // The action stops before any computation when there is no target layer or when
    // confirmEditable returns false; the second case ends without an error message.
    try {
      ILcdLayer layer = formatBar.getLayer();
      if (layer == null) {
        throw new OperationException(TLcyLang.getString("No layer to add intersection points to."));
      }

      if (!ConfirmDialogs.confirmEditable(layer, TLcdAWTUtil.findParentFrame(aEvent))) {
        return;
      }

      intersect();
    } catch (OperationException exception) {
      handleError(exception.getMessage());
    }
  }

  /**
   * Throws when TLinReferenceUtil reports the two references are not equal for transformation; one
   * mismatch aborts the whole intersection.
   */
  private void checkCompatibleReferences(ILcdModelReference aReferenceModelReference, ILcdModelReference aModelReferenceToCheck) throws OperationException {
    if (!TLinReferenceUtil.equalForTransformation(aReferenceModelReference, aModelReferenceToCheck)) {
      throw new OperationException(TLcyLang.getString("The selected objects do not share the same coordinate system. Intersection cannot be calculated."));
    }
  }

  private void intersect() throws OperationException {
    Map<ILcdLayer, List<GeometryEntry>> layer2GeometryShapesMap = collectSelectedShapes();
    // checkSelection guarantees at least one map key, so iterator().next() cannot fail below; any
    // layer's reference serves because all were checked against the first.
    checkSelection(layer2GeometryShapesMap);

    ILcdModelReference commonModelReference = getModelReference(layer2GeometryShapesMap.
        keySet().iterator().next());
    ALin2DBasicBinaryTopologyMultiShape topo = createTopology(commonModelReference);

    // This action is passed so the worker can report its undoables through fireUndoableHappened.
    IntersectionWorker<S> worker = new IntersectionWorker<S>(this, layer2GeometryShapesMap, topo, formatBar.getLayer(), drawingAddOn, getUndoName());
    worker.execute();
  }

  private ALin2DBasicBinaryTopologyMultiShape createTopology(ILcdModelReference aModelReference) {
    ALin2DBasicBinaryTopologyMultiShape result;
    // Geodetic references use their datum's ellipsoid; any other reference falls back to the
    // Cartesian topology.
    if (TLinReferenceUtil.isGeodeticReference(aModelReference)) {
      result = new TLinEllipsoidalBasicBinaryTopology(((ILcdGeoReference) aModelReference
          ).getGeodeticDatum().getEllipsoid(), zeroHeight, epsilon
      );
    } else {
      result = new TLinCartesianBasicBinaryTopology();
    }
    return result;
  }

  private Map<ILcdLayer, List<GeometryEntry>> collectSelectedShapes() {
    Map<ILcdLayer, List<GeometryEntry>> layer2GeometryShapesMap = new HashMap<ILcdLayer, List<GeometryEntry>>();
    ALcyDomainObjectConverter domainObjectConverter = drawingFormat.getDomainObjectConverter();
    // Layers whose selection yields nothing usable are left out of the map, so its keys are only
    // the contributing layers.
    for (int i = 0, layerCount = getView().layerCount(); i < layerCount; i++) {
      ILcdLayer layer = getView().getLayer(i);
      List<GeometryEntry> geometryShapesList = new ArrayList<GeometryEntry>();

      for (Enumeration<?> selectedElements = layer.selectedObjects();
           selectedElements.hasMoreElements(); ) {
        Object selectedElement = selectedElements.nextElement();
        // Selected objects the converter cannot adapt to ILcdShape are skipped without a message.
        if (domainObjectConverter.canAdapt(selectedElement, layer.getModel(), ILcdShape.class)) {
          ILcdShape shape = domainObjectConverter.adapt(selectedElement, layer.getModel(), ILcdShape.class);
          List<ILcdShape> geometryShapes = collectGeometryShapes(selectedElement, layer.getModel(), shape);
          // Objects that flatten to no shapes are skipped as well, so they never count towards the
          // two-object minimum.
          if (!geometryShapes.isEmpty()) {
            geometryShapesList.add(new GeometryEntry(geometryShapes, selectedElement, layer.getModel(), layer));
          }
        }
      }
      if (!geometryShapesList.isEmpty()) {
        layer2GeometryShapesMap.put(layer, geometryShapesList);
      }
    }
    return layer2GeometryShapesMap;
  }

  private void checkSelection(Map<ILcdLayer, List<GeometryEntry>> aLayer2GeometryShapesMap) throws OperationException {
    Set<Map.Entry<ILcdLayer, List<GeometryEntry>>> entries = aLayer2GeometryShapesMap
        .entrySet();
    int numberOfGeometryShapeLists = 0;
    ILcdModelReference modelReference = null;
    // The first layer's reference becomes the baseline, and every layer, the first included, is
    // checked against it.
    for (Map.Entry<ILcdLayer, List<GeometryEntry>> entry : entries) {
      if (modelReference == null) {
        modelReference = getModelReference(entry.getKey());
      }
      checkCompatibleReferences(modelReference, getModelReference(entry.getKey()));
      // The count is of objects, not shapes: one shape list holding 5 shapes counts as 1, so alone
      // it fails the check, while two layers with one object each pass.
      numberOfGeometryShapeLists += entry.getValue().size();
    }

    if (numberOfGeometryShapeLists < 2) {
      throw new OperationException(TLcyLang.getString("Select at least two objects for which an intersection can be computed."));
    }
  }

  /**
   * Reduces a shape recursively to a flat list of shapes the topology can handle; each typed
   * overload unwraps or converts one kind and calls back here. The first matching instanceof
   * branch wins, so the order of the tests decides which unwrapping applies. aDomainObject is only
   * passed along.
   */
  private List<ILcdShape> collectGeometryShapes(Object aDomainObject, ILcdModel aSourceModel, ILcdShape aShape) {
    List<ILcdShape> result = new ArrayList<ILcdShape>();

    // If shape is null, don't do anything
    if (aShape == null) {
      return result;
    }

    // Some special shape & domain object combinations
    if (aShape instanceof TLcySLDDomainObject) {
      result.addAll(collectGeometryShapes(aDomainObject, aSourceModel, (TLcySLDDomainObject) aShape));
    } else if (aShape instanceof ParallelShape) {
      result.addAll(collectGeometryShapes(aDomainObject, aSourceModel, (ParallelShape) aShape));
    } else if (aShape instanceof MeridianShape) {
      result.addAll(collectGeometryShapes(aDomainObject, aSourceModel, (MeridianShape) aShape));
    } else if (aShape instanceof NorthArrowPoint) {
      result.addAll(collectGeometryShapes(aDomainObject, aSourceModel, (NorthArrowPoint) aShape));
    } else if (aShape instanceof TLcdLonLatHeightBuffer) {
      result.addAll(collectGeometryShapes(aDomainObject, aSourceModel, (TLcdLonLatHeightBuffer) aShape));
    } else if (aShape instanceof ILcdExtrudedShape) {
      result.addAll(collectGeometryShapes(aDomainObject, aSourceModel, (ILcdExtrudedShape) aShape));
    } else if (aShape instanceof ILcdComplexPolygon) {
      result.addAll(collectGeometryShapes(aDomainObject, aSourceModel, (ILcdComplexPolygon) aShape));
    } else if (aShape instanceof ILcdShapeList) {
      result.addAll(collectGeometryShapes(aDomainObject, aSourceModel, (ILcdShapeList) aShape));
    }
    // Definite fall back to domain object converters if available
    else {
      // The fallback converts into the format bar's layer model, so results share the target
      // layer's reference.
      ALcyDomainObjectConverter domainObjectConverter = drawingFormat.getDomainObjectConverter();
      ILcdModel targetModel = formatBar.getLayer().getModel();

      // Try all supported shape classes to find a converter
      for (Class<? extends ILcdShape> supportedShapeClass : supportedShapeClasses) {
        if (domainObjectConverter.canConvert(aShape, aSourceModel, targetModel, supportedShapeClass)) {
          try {
            // If we found a conversion, we use the converted object instead
            Object convertedObject = domainObjectConverter.convert(aShape, aSourceModel, targetModel, supportedShapeClass);
            result.add(domainObjectConverter.adapt(convertedObject, targetModel, supportedShapeClass));
            // Stops at the first class that converts; when none can convert, or every attempt
            // throws, the shape contributes nothing.
            break;
          }
          // In theory, we could get an TLcdOutOfBoundsException if a converted
          // point is outside the desired model reference's bounds
          catch (TLcdOutOfBoundsException e) {
            // The failure is logged and the loop goes on to the next supported class.
            LOGGER.error("Domain object converter could not convert ["
                               + aShape + "] from source model [" + aSourceModel + "] to target model [" + targetModel + "].", e);
          }
        }
      }
    }
    return result;
  }

  private List<ILcdShape> collectGeometryShapes(Object aDomainObject, ILcdModel aSourceModel, TLcySLDDomainObject aSLDDomainObject) {
    return collectGeometryShapes(aDomainObject, aSourceModel, aSLDDomainObject.getDelegateShape());
  }

  private List<ILcdShape> collectGeometryShapes(Object aDomainObject, ILcdModel aSourceModel, ParallelShape aParallelShape) {
    // A parallel becomes zero-height bounds along its latitude; for example start lon 10, end lon
    // 20 and lat 45 give bounds spanning lon 10 to 20 at lat 45.
    TLcdLonLatBounds bounds = new TLcdLonLatBounds(
        aParallelShape.getStartLon(),
        aParallelShape.getLat(),
        0, 0
    );
    bounds.setToIncludePoint2D(aParallelShape.getEndLon(), aParallelShape.getLat());
    return collectGeometryShapes(aDomainObject, aSourceModel, bounds);
  }

  private List<ILcdShape> collectGeometryShapes(Object aDomainObject, ILcdModel aSourceModel, MeridianShape aParallelShape) {
    // A meridian becomes zero-width bounds at its longitude, spanning its start and end latitudes.
    TLcdLonLatBounds bounds = new TLcdLonLatBounds(
        aParallelShape.getLon(),
        aParallelShape.getStartLat(),
        0, 0
    );
    bounds.setToIncludePoint2D(aParallelShape.getLon(), aParallelShape.getEndLat());
    return collectGeometryShapes(aDomainObject, aSourceModel, bounds);
  }

  private List<ILcdShape> collectGeometryShapes(Object aDomainObject, ILcdModel aSourceModel, NorthArrowPoint aNorthArrowPointShape) {
    // Only the arrow's focus point takes part in the intersection.
    return collectGeometryShapes(aDomainObject, aSourceModel, aNorthArrowPointShape.getFocusPoint());
  }

  private List<ILcdShape> collectGeometryShapes(Object aDomainObject, ILcdModel aSourceModel, TLcdLonLatHeightBuffer aLonLatHeightBuffer) {
    // Only the buffer's contour is kept, turned into a lon-lat-height polygon.
    return collectGeometryShapes(aDomainObject, aSourceModel, new TLcdLonLatHeightPolygon(aLonLatHeightBuffer.getContour()));
  }

  private List<ILcdShape> collectGeometryShapes(Object aDomainObject, ILcdModel aSourceModel, ILcdExtrudedShape aExtrudedShape) {
    // Only the base shape is used; the extrusion does not take part.
    return collectGeometryShapes(aDomainObject, aSourceModel, aExtrudedShape.getBaseShape());
  }

  private List<ILcdShape> collectGeometryShapes(Object aDomainObject, ILcdModel aSourceModel, ILcdComplexPolygon aComplexPolygon) {
    List<ILcdShape> result = new ArrayList<ILcdShape>();
    // Each part polygon is flattened separately, and the results are concatenated.
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      result.addAll(collectGeometryShapes(aComplexPolygon, aSourceModel, aComplexPolygon.getPolygon(i)));
    }
    return result;
  }

  private List<ILcdShape> collectGeometryShapes(Object aDomainObject, ILcdModel aSourceModel, ILcdShapeList aShapeList) {
    List<ILcdShape> result = new ArrayList<ILcdShape>();
    // Each member is flattened recursively, so nested lists end up flat; an empty list yields an
    // empty result.
    for (int i = 0; i < aShapeList.getShapeCount(); i++) {
      result.addAll(collectGeometryShapes(aDomainObject, aSourceModel, aShapeList.getShape(i)));
    }
    return result;
  }

  /**
   * A missing model or model reference becomes an OperationException whose message is not passed
   * through TLcyLang, and it reaches handleError in actionPerformed.
   */
  private ILcdModelReference getModelReference(ILcdLayer aLayer) throws OperationException {
    ILcdModel model = aLayer.getModel();
    if (model == null) {
      throw new OperationException(
          "Layer[" + aLayer + "] does not have a model."
      );
    }
    if (model.getModelReference() == null) {
      throw new OperationException(
          "Model[" + model + "] does not have a model reference."
      );
    }
    return model.getModelReference();
  }

  /**
   * Delegates unchanged to the superclass; IntersectionWorker calls it on this action.
   */
  @Override
  public void fireUndoableHappened(ILcdUndoable aUndoable) {
    super.fireUndoableHappened(aUndoable);
  }

  /**
   * One selected object: its flattened shapes together with the object, model and layer it came
   * from, as handed to IntersectionWorker.
   */
  static final class GeometryEntry {

    final List<ILcdShape> geometryShapes;
    final Object domainObject;
    final ILcdModel sourceModel;
    final ILcdLayer layer;

    private GeometryEntry(List<ILcdShape> aGeometryShapes, Object aDomainObject, ILcdModel aSourceModel, ILcdLayer aLayer) {
      geometryShapes = aGeometryShapes;
      domainObject = aDomainObject;
      sourceModel = aSourceModel;
      layer = aLayer;
    }
  }

  /**
   * Checked exception that carries a user-facing message up to actionPerformed, which shows it
   * through handleError.
   */
  private static final class OperationException extends Exception {
    public OperationException(String aMessage) {
      super(aMessage);
    }

    public OperationException(String aMessage, Throwable cause) {
      super(aMessage, cause);
    }
  }
}
