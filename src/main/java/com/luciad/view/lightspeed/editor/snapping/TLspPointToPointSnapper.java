package com.luciad.view.lightspeed.editor.snapping;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.shape.TLinPointListUtil;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleCollector;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleTargetProvider;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.layer.ALspTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Snaps to points of shapes.
 * Shape components, such as corner points, can also be snapped to. The shapes to which can be snapped are:
 * <ul>
 * <li>Points.</li>
 * <li>The points of point lists, such as polylines and polygons.</li>
 * <li>Corner points of a bounds.</li>
 * <li>Corner points of an arc band and the arc band's centre point.</li>
 * <li>The start and end points of an arc.</li>
 * <li>The start and end points of a circular arc or curve.</li>
 * <li>The centre point of a circle.</li>
 * <li>Corner points of an ellipse and the ellipse's centre point.</li>
 * <li>The points of the curves of a composite curve.</li>
 * <li>The points of the base shape of a buffer, and of the shapes of a shape list.</li>
 * </ul>
 * </p>
 */
public class TLspPointToPointSnapper extends ALspPointSnapper implements ILspSnapperProvider {

  /**
   * In pixels; the radius for showing snap feedback, wider than the snap radius.
   */
  public static final double DEFAULT_HIGHLIGHT_SENSITIVITY = 20d;
  /**
   * In pixels; a target must be within this distance to be snapped to.
   */
  public static final double DEFAULT_PIXEL_SENSITIVITY = 10d;
  /**
   * Targets within the highlight sensitivity get visual feedback; only those within the pixel sensitivity are snapped to.
   */
  private double highlightSensitivity;
  private double pixelSensitivity;
  private final DrapeChecker drapeChecker;
  private List<TLspPaintRepresentationState> supportedStates = new ArrayList<TLspPaintRepresentationState>();

  public TLspPointToPointSnapper() {
    highlightSensitivity = DEFAULT_HIGHLIGHT_SENSITIVITY;
    pixelSensitivity = DEFAULT_PIXEL_SENSITIVITY;
    drapeChecker = new DrapeChecker();
    // Objects in these paint states are queried as snap targets, in this order.
    supportedStates.add(TLspPaintRepresentationState.REGULAR_BODY);
    supportedStates.add(TLspPaintRepresentationState.SELECTED_BODY);
    // Allow to snap to an object which is currently edited.
    supportedStates.add(TLspPaintRepresentationState.EDITED_BODY);
  }

  public double getPixelSensitivity() {
    return pixelSensitivity;
  }

  public void setPixelSensitivity(double aPixelSensitivity) {
    pixelSensitivity = aPixelSensitivity;
  }

  public double getHighlightSensitivity() {
    return highlightSensitivity;
  }

  public void setHighlightSensitivity(double aHighlightSensitivity) {
    highlightSensitivity = aHighlightSensitivity;
  }

  @Override
  List<SnapTarget> findSnapTargets(ILcdPoint aSnappable, TLspEditOperation aIncomingEvent, TLspEditContext aContext, Map<TLspSnapperGeometryType, Collection<ALspStyleTargetProvider>> aVisualComponentsSFCT) {
    if (aSnappable == null) {
      return Collections.emptyList();
    }

    if (!(aContext.getObjectContext().getLayer() instanceof ILspInteractivePaintableLayer)) {
      return Collections.emptyList();
    }

    ILspView view = aContext.getObjectContext().getView();
    ILspLayer snappableLayer = aContext.getObjectContext().getLayer();

    // Assume ON_TERRAIN if the edited object is draped.
    Object editedObject = aContext.getObject();
    boolean isEditedObjectDraped = isDraped(editedObject, snappableLayer, view);

    TLcdXYZPoint snappableViewPoint = new TLcdXYZPoint();

    // For moves constrained in both x and y, assume on-terrain.
    if (isUnconstrainedMove(aIncomingEvent)) {
      isEditedObjectDraped = true;
      // Also set the z of the incoming target point to 0.
      ILcd3DEditablePoint newSnappable = aSnappable.cloneAs3DEditablePoint();
      newSnappable.move3D(newSnappable.getX(), newSnappable.getY(), 0);
      aSnappable = newSnappable;
    }


    // If the snappable has no valid view point, no distance can be measured, so no snapping
    // happens at all.
    boolean validViewPoint = computeViewPoint(
        aSnappable,
        view,
        snappableLayer,
        isEditedObjectDraped ? ILspWorldElevationStyle.ElevationMode.ON_TERRAIN : ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID,
        snappableViewPoint
    );

    if (!validViewPoint) {
      return Collections.emptyList();
    }

    // Targets are gathered and filtered with the wider highlight radius; the pixel radius is
    // applied only at the end.
    double sensitivity = getHighlightSensitivity();

    // Only layers with the same paint-in-view setting as the edited layer are searched, because
    // their view points would not be comparable otherwise.
    boolean snapInView = TLinModelReferenceUtil.isPaintInView(snappableLayer.getModelXYZWorldTransformation(view).getModelReference());

    // The shapes of the edited object itself.
    Set<Object> selfSnappingShapes = new TLcdIdentityHashSet<Object>();
    // If we're currently editing a shape that is composed of other underlying shapes, collect those as well.
    Set<Object> set = new TLcdIdentityHashSet<Object>();
    collectShapes(aContext.getObject(), set);
    collectShapes(aContext.getGeometry(), set);
    ILspLayer shapeLayer = aContext.getObjectContext().getLayer();
    if (shapeLayer instanceof ILspInteractivePaintableLayer) {
      Collection<Object> editGeometries;
      // Uses the REGULAR_BODY styler to get the geometries the edited object is painted with.
      editGeometries = TLinSingleObjectStyleCollector.retrieveCompatibleObjectGeometries(aContext.getObject(), aContext.getObjectContext(), ((ILspInteractivePaintableLayer) shapeLayer).getStyler(TLspPaintRepresentationState.REGULAR_BODY));
      selfSnappingShapes.addAll(editGeometries);
    }

    selfSnappingShapes.addAll(set);

    TLspDomainObjectContext snapFromContext = new TLspDomainObjectContext(
        editedObject,
        aContext.getObjectContext().getView(),
        (ILspInteractivePaintableLayer) snappableLayer,
        TLspPaintRepresentationState.getInstance(aContext.getObjectPaintRepresentation(), TLspPaintState.EDITED)
    );

    // List to store the candidate snap targets.
    List<SnapTarget> targets = collectSnapTargets(
        snapFromContext,
        aContext.getGeometry(),
        aSnappable,
        snappableViewPoint,
        sensitivity,
        snapInView,
        selfSnappingShapes
    );

    // This map holds the view distances for all available snap targets.
    Map<SnapTarget, Double> distances = computeDistances(aContext.getObjectContext().getView(), snappableViewPoint, targets);

    // Filter out all targets outside the snap sensitivity.
    targets = filterByDistance(targets, sensitivity, distances);

    // Sort of the snap targets.
    // The top snap target represents the best snap target.
    sortByDistance(
        aIncomingEvent,
        aContext,
        snappableViewPoint,
        distances,
        targets
    );

    // With no targets, no visual feedback is added and the empty list is returned.
    if (targets.isEmpty()) {
      return targets;
    }

    // Create the visual feedback component, and finish this method.
    ILcd3DEditablePoint point = transformToLayer(
        aSnappable,
        snappableLayer,
        (ILcdPoint) targets.get(0).getObject(),
        targets.get(0).getLayer(),
        view);

    // Drape the target on ground.
    ILcd3DEditablePoint visualComponent;
    ILcdModelReference pointRef = snappableLayer.getModel().getModelReference();
    ILcdModelReference visualComponentReference;
    if (pointRef instanceof ILcdGeoReference) {
      // Convert to a geodetic point; no draping is used for geocentric references
      visualComponent = toGeodeticPoint(targets.get(0).getLayer(), (ILcdPoint) targets.get(0).getObject());
      visualComponentReference = geodeticReference;

      // Geocentric references already have a real height; only other geo references are moved up
      // by the terrain height.
      if (!(pointRef instanceof ILcdGeocentricReference)) {
        // Retrieve the terrain height at the point.
        double height = view.getServices().getTerrainSupport()
                            .getViewDependentHeightProvider((ILcdGeoReference) pointRef, false)
                            .retrieveHeightAt(point);

        // Translate the points by the terrain height.
        if (!Double.isNaN(height)) {
          point.translate3D(0, 0, height);
          visualComponent.translate3D(0, 0, height);
        }
      }
    } else {
      // Don't use drape target in projected reference.
      visualComponent = point;
      visualComponentReference = pointRef;
    }

    // Feedback is set for any target within the highlight radius, even when the pixel filter below
    // then returns nothing.
    aVisualComponentsSFCT.put(
        TLspSnapperGeometryType.POINT,
        Collections.<ALspStyleTargetProvider>singletonList(new TLinSingleObjectStyleTargetProvider(visualComponent, visualComponentReference)));

    // Only continue returning the snap point if it is within the pixel snap sensitivity.
    targets = filterByDistance(targets, getPixelSensitivity(), distances);

    return targets;
  }

  private void collectShapes(Object aGeometry, Set<Object> aOut) {
    // Flattens nested shape lists recursively; only the leaf shapes go into the set, never the
    // lists.
    if (aGeometry instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aGeometry;
      int shapeCount = shapeList.getShapeCount();
      for (int i = 0; i < shapeCount; i++) {
        ILcdShape shape = shapeList.getShape(i);
        collectShapes(shape, aOut);
      }
    } else {
      aOut.add(aGeometry);
    }
  }


  private boolean isUnconstrainedMove(TLspEditOperation aIncomingEvent) {
    // No move descriptor (not a move operation) means false.
    TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) aIncomingEvent.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
    if (moveDescriptor != null) {
      // True only when both the x and the y constraint flags are set.
      return moveDescriptor.getConstraints().x() && moveDescriptor.getConstraints().y();
    }
    return false;
  }

  private boolean computeViewPoint(
      ILcdPoint aPoint,
      ILspView aView,
      ILspLayer aLayer,
      ILspWorldElevationStyle.ElevationMode aElevationMode,
      ILcd3DEditablePoint aViewPointSFCT) {

    TLspContext context = new TLspContext(aLayer, aView);

    // For layers painted in view coordinates, the model coordinates are copied and used as the view point.
    if (TLinModelReferenceUtil.isPaintInView(aLayer.getModel().getModelReference())) {
      aViewPointSFCT.move3D(aPoint.getX(), aPoint.getY(), 0);
      return true;
    }

    try {
      ILcd3DEditablePoint modelPoint = aPoint.cloneAs3DEditablePoint();

      // For object dependent elevation, we need to check the 3rd dimension of the point.
      if (ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT.equals(aElevationMode)) {
        // An exact z of 0 is read as "no height given" and placed on the terrain; any other z,
        // even a tiny one, is taken as a height above the ellipsoid.
        if (modelPoint.getZ() == 0d) {
          aElevationMode = ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN;
        } else {
          aElevationMode = ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID;
        }
      }

      // Retrieve and apply the terrain height for the model point.
      if (ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN.equals(aElevationMode) && aLayer.getModel().getModelReference() instanceof ILcdGeoReference) {
        double height = aView.getServices().getTerrainSupport()
                             .getViewDependentHeightProvider((ILcdGeoReference) aLayer.getModel().getModelReference(), false)
                             .retrieveHeightAt(modelPoint);

        // NaN means no terrain data at this point; the point then stays at its model height.
        if (!Double.isNaN(height)) {
          modelPoint.translate3D(0, 0, height);
        }
      }

      // Order matters: model to world, then draping, then altitude exaggeration, then world to
      // view. Exaggeration must act on the final world height.
      aLayer.getModelXYZWorldTransformation(aView).modelPoint2worldSFCT(modelPoint, aViewPointSFCT);

      // Draping, if a draped elevation mode is used.
      if (ILspWorldElevationStyle.ElevationMode.ON_TERRAIN.equals(aElevationMode)) {
        aView.getServices().getTerrainSupport().convertFromDrapingContextSFCT(aViewPointSFCT, context, aViewPointSFCT);
      }

      // Apply altitude exaggeration.
      TLinAltitudeExaggerationUtil.applyAltitudeExaggeration(context, aViewPointSFCT, aViewPointSFCT);

      // Transform world point to view point.
      aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aViewPointSFCT, aViewPointSFCT);

    } catch (TLcdOutOfBoundsException e) {
      // A point outside the valid area of a reference gives false instead of throwing, so one bad
      // point drops only that target.
      return false;
    }

    return true;

  }

  /**
   * Walks every visible, snappable, interactive layer in the view, asks each supported paint state
   * for the objects touched within the sensitivity, and turns their geometries into point targets.
   */
  private ArrayList<SnapTarget> collectSnapTargets(
      TLspDomainObjectContext aSnapFromContext,
      Object aSnapFromGeometry,
      ILcdPoint aModelSnappable,
      ILcdPoint aSnappableViewPoint,
      double aSensitivity,
      boolean aSnapInView,
      Set<Object> aSelfSnappingshapes
  ) {

    // Context for reuse
    TLspContext context = new TLspContext();

    ArrayList<SnapTarget> targets = new ArrayList<SnapTarget>();
    SnapTargetCollector collector = new SnapTargetCollector(targets);

    ILspView view = aSnapFromContext.getView();

    for (int layerIndex = 0; layerIndex < view.layerCount(); layerIndex++) {

      ILspLayer layerToSnapTo = view.getLayer(layerIndex);

      // Skips hidden layers, layers that cannot be queried or snapped to, layers without a model,
      // and layers whose paint-in-view setting differs from the edited layer.
      if (!layerToSnapTo.isVisible() ||
          !(layerToSnapTo instanceof ILspInteractivePaintableLayer) ||
          (!(layerToSnapTo instanceof ILspSnappable)) ||
          (!((ILspSnappable) layerToSnapTo).isSnapTarget()) ||
          layerToSnapTo.getModel() == null ||
          aSnapInView != TLinModelReferenceUtil.isPaintInView(layerToSnapTo.getModel().getModelReference())) {
        continue;
      }

      ILspInteractivePaintableLayer interactivePaintableLayerToSnapTo = (ILspInteractivePaintableLayer) layerToSnapTo;

      context.resetFor(interactivePaintableLayerToSnapTo, view);

      // An object can be found once for each state, so the same point may appear several times as
      // a target.
      for (TLspPaintRepresentationState paintRepresentationStateTo : supportedStates) {

        Collection<ALspTouchInfo> touchedDomainObjects = interactivePaintableLayerToSnapTo.query(new TLspPaintedObjectsTouchQuery(paintRepresentationStateTo, aSnappableViewPoint, aSensitivity), context);

        for (ALspTouchInfo info : touchedDomainObjects) {

          Collection<Object> geometries = TLinSingleObjectStyleCollector.retrieveCompatibleObjectGeometries(info.getDomainObject(), context, interactivePaintableLayerToSnapTo.getStyler(paintRepresentationStateTo));
          TLspDomainObjectContext snapToContext = new TLspDomainObjectContext(
              info.getDomainObject(),
              aSnapFromContext.getView(),
              interactivePaintableLayerToSnapTo,
              paintRepresentationStateTo
          );

          for (Object geometryToSnapTo : geometries) {
            collector.addSnapTargets(
                info,
                aSnapFromContext,
                aSnapFromGeometry,
                aModelSnappable,
                snapToContext,
                geometryToSnapTo,
                aSelfSnappingshapes.contains(geometryToSnapTo)
            );
          }
        }
      }
    }
    return targets;
  }

  public List<TLspPaintRepresentationState> getSupportedStates() {
    // Returns the live list; changes to it affect later snapping.
    return supportedStates;
  }

  /**
   * The list is stored as given, not copied; later changes to it change which states are queried.
   */
  public void setSupportedStates(List<TLspPaintRepresentationState> aSupportedStates) {
    supportedStates = aSupportedStates;
  }


  /**
   * Method that can be overridden to alter the internal snapping logic. By default the points returned by
   * {@link #convertObjectToPointSnapTargets(Object, ILspLayer, ILspView)} for the target geometry are used.
   * For example, it is also possible to override this such that only the corner points will be used for point snapping.
   * The snap point is always the best point among the set of available snap points of all relevant shapes.
   *
   * @param aSnapFromPoint           The point that should be snapped to some target. It is expressed in model coordinates.
   *                                 You might want to call {@link #toGeodeticPoint(ILspLayer, ILcdPoint)}
   *                                 to convert it to a point with fixed reference.
   * @param aSnapFromPointReference  If the coordinate reference for {@code aSnapFromPoint} is an {@link ILcdGeoReference},
   *                                 this reference is passed. Otherwise, {@code null} is passed in.
   * @param aSnapFromContext         The context associated with the point that should be snapped.
   * @param aSnapFromGeometry        The geometry associated with the point that should be snapped.
   * @param aSnapToContext           The context associated with the target points.
   * @param aSnapToGeometry          The geometry associated with the target points.
   * @param aSnapPointTargetsSFCT    Add all snap target points to this list, expressed in the model coordinates of
   *                                 the layer that is currently being snapped to.
   */
  protected void getSnapTargets(ILcdPoint aSnapFromPoint,
                                ILcdGeoReference aSnapFromPointReference,
                                TLspDomainObjectContext aSnapFromContext,
                                Object aSnapFromGeometry,
                                TLspDomainObjectContext aSnapToContext,
                                Object aSnapToGeometry,
                                List<ILcdPoint> aSnapPointTargetsSFCT) {
    // A null result from an overriding conversion is allowed and simply adds nothing.
    Collection<ILcdPoint> points = convertObjectToPointSnapTargets(aSnapToGeometry, aSnapToContext.getLayer(), aSnapToContext.getView());
    if (points != null) {
      aSnapPointTargetsSFCT.addAll(points);
    }
  }

  /**
   * Filters out all {@code aResult} whose distance in {@code aDistances} is larger than {@code aSensitivity}.
   *
   * @param aResult      The list to be filtered
   * @param aSensitivity The distance to be tested for
   * @param aDistances   A map containing the distances for the snap targets
   *
   * @return The filtered list.
   */
  private List<SnapTarget> filterByDistance(List<SnapTarget> aResult, double aSensitivity, Map<SnapTarget, Double> aDistances) {
    List<SnapTarget> toKeep = new ArrayList<SnapTarget>();
    for (SnapTarget target : aResult) {
      // Unboxes the map value, so every target in the list must have an entry; computeDistances
      // gives each target one.
      if (aDistances.get(target) <= aSensitivity) {
        toKeep.add(target);
      }
    }
    return toKeep;
  }

  private Map<SnapTarget, Double> computeDistances(ILspView aView, ILcdPoint aSnappableViewPoint, List<SnapTarget> aSnapTargetsSFCT) {
    Map<SnapTarget, Double> distances = new HashMap<SnapTarget, Double>();

    TLcdXYZPoint viewPoint = new TLcdXYZPoint();
    for (int i = 0; i < aSnapTargetsSFCT.size(); i++) {
      SnapTarget target = aSnapTargetsSFCT.get(i);
      // Targets whose view point cannot be computed keep Double.MAX_VALUE, so every filter drops
      // them and the sort puts them last.
      double distance = Double.MAX_VALUE;
      boolean valid = computeViewPoint(
          (ILcdPoint) target.getObject(),
          aView,
          target.getLayer(),
          target.getElevationMode(),
          viewPoint
      );

      if (valid) {
        distance = TLcdCartesian.distance2D(aSnappableViewPoint, viewPoint);
      }

      distances.put(target, distance);
    }

    return distances;
  }


  private void sortByDistance(
      TLspEditOperation aIncomingEvent,
      TLspEditContext aContext,
      TLcdXYZPoint aSnappableViewPoint,
      final Map<SnapTarget, Double> aDistancesMap,
      List<SnapTarget> aSnapTargetsSFCT
  ) {

    // Sorts in place by view distance, ascending, so index 0 is the best target. The sort is
    // stable, so ties keep their collection order.
    Collections.sort(aSnapTargetsSFCT,
                     new Comparator<SnapTarget>() {
                       @Override
                       public int compare(SnapTarget o1, SnapTarget o2) {
                         return Double.compare(aDistancesMap.get(o1), aDistancesMap.get(o2));
                       }
                     }
    );
  }

  /**
   * Convert the given object into a collection of points. This method gets called for every object when trying to
   * snap to the object. By default, all corner points of the object are returned. Subclasses can choose to override
   * this method in order to customize the snap points.
   * <p>
   * The returned snap points will be converted to view coordinates and compared with the point to snap.
   * </p>
   *
   * @param aObject The object to snap to.
   * @param aLayer  The layer containing the object to snap to.
   * @param aView   The view containing the layer of the object to snap to.
   *
   * @return a collection of points representing the snap targets of the object.
   */
  protected Collection<ILcdPoint> convertObjectToPointSnapTargets(Object aObject, ILspLayer aLayer, ILspView aView) {
    // In a 2D view an extruded shape is handled through its base shape; in 3D it matches none of
    // the branches below unless it also implements one of them.
    if (aObject instanceof ILcdExtrudedShape && aView.getViewType() == ILspView.ViewType.VIEW_2D) {
      return convertObjectToPointSnapTargets(((ILcdExtrudedShape) aObject).getBaseShape(), aLayer, aView);
    }

    if (aObject instanceof ILcdPoint) {
      return Collections.singleton((ILcdPoint) aObject);
    } else if (aObject instanceof ILcdPointList) {
      // Add all points of the point list
      ILcdPointList list = (ILcdPointList) aObject;
      List<ILcdPoint> result = new ArrayList<ILcdPoint>(list.getPointCount());
      TLinPointListUtil.addPointsToListSFCT(list, result);
      return result;
    } else if (aObject instanceof ILcdCircularArc) {
      ILcdCircularArc arc = (ILcdCircularArc) aObject;
      return Arrays.<ILcdPoint>asList(arc.getStartPoint(), arc.getEndPoint());
    } else if (aObject instanceof ILcdArc) {
      ILcdArc arc = (ILcdArc) aObject;
      // Both points start as copies of the centre and are then overwritten in place by the corner
      // lookup, so their type and reference match the arc's centre.
      ILcd2DEditablePoint point0 = arc.getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint point1 = arc.getCenter().cloneAs2DEditablePoint();
      arc.corner2DEditablePointSFCT(4, point0);
      arc.corner2DEditablePointSFCT(5, point1);
      return Arrays.<ILcdPoint>asList(point0, point1);
    } else if (aObject instanceof ILcdArcBand) {
      ILcdArcBand arcBand = (ILcdArcBand) aObject;
      ILcd2DEditablePoint point0 = arcBand.getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint point1 = arcBand.getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint point2 = arcBand.getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint point3 = arcBand.getCenter().cloneAs2DEditablePoint();
      arcBand.corner2DEditablePointSFCT(0, point0);
      arcBand.corner2DEditablePointSFCT(2, point1);
      arcBand.corner2DEditablePointSFCT(1, point2);
      arcBand.corner2DEditablePointSFCT(3, point3);
      // Four corner points first, then a fresh copy of the centre; the corners are requested in
      // index order 0, 2, 1, 3.
      return Arrays.<ILcdPoint>asList(point0, point1, point2, point3, arcBand.getCenter().cloneAs2DEditablePoint());
    } else if (aObject instanceof ILcdCircle) {
      ILcdCircle circle = (ILcdCircle) aObject;
      return Collections.singleton(circle.getCenter());
    } else if (aObject instanceof ILcdEllipse) {
      ILcdEllipse ellipse = (ILcdEllipse) aObject;
      ILcd2DEditablePoint point0 = ellipse.getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint point1 = ellipse.getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint point2 = ellipse.getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint point3 = ellipse.getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint point4 = ellipse.getCenter().cloneAs2DEditablePoint();
      ellipse.corner2DEditablePointSFCT(0, point1);
      ellipse.corner2DEditablePointSFCT(2, point2);
      ellipse.corner2DEditablePointSFCT(1, point3);
      ellipse.corner2DEditablePointSFCT(3, point4);

      // point0 is never passed to corner2DEditablePointSFCT, so it stays a copy of the centre; the
      // list holds the centre followed by four corner points.
      return Arrays.<ILcdPoint>asList(point0, point1, point2, point3, point4);
    } else if (aObject instanceof ILcdCompositeCurve) {
      ILcdCompositeCurve curve = (ILcdCompositeCurve) aObject;
      // A set, so a point shared by consecutive curves (an end point equal to the next start
      // point) is kept once, if the point classes compare by value.
      Set<ILcdPoint> result = new HashSet<ILcdPoint>();
      for (ILcdCurve c : curve.getCurves()) {
        result.addAll(convertObjectToPointSnapTargets(c, aLayer, aView));
      }
      return result;
    } else if (aObject instanceof ILcdCurve) {
      ILcdCurve arc = (ILcdCurve) aObject;
      return Arrays.<ILcdPoint>asList(arc.getStartPoint(), arc.getEndPoint());
    } else if (aObject instanceof ILcdGeoBuffer) {
      ILcdGeoBuffer buffer = (ILcdGeoBuffer) aObject;
      return convertObjectToPointSnapTargets(buffer.getBaseShape(), aLayer, aView);
    } else if (aObject instanceof ILcdShapeList) {
      // Collect the snap points of all shapes in the list
      ILcdShapeList list = (ILcdShapeList) aObject;
      Set<ILcdPoint> result = new HashSet<ILcdPoint>();
      for (int i = 0; i < list.getShapeCount(); i++) {
        result.addAll(convertObjectToPointSnapTargets(list.getShape(i), aLayer, aView));
      }
      return result;
    } else if (aObject instanceof ILcdBounds) {
      ILcdBounds bounds = (ILcdBounds) aObject;
      // Only bounds with zero z and zero depth yield points; any other bounds falls through and
      // yields an empty set.
      if (bounds.getLocation().getZ() == 0 && bounds.getDepth() == 0) { // only flat bounds
        ILcd2DEditablePoint point0 = bounds.getLocation().cloneAs2DEditablePoint();
        ILcd2DEditablePoint point1 = bounds.getLocation().cloneAs2DEditablePoint();
        ILcd2DEditablePoint point2 = bounds.getLocation().cloneAs2DEditablePoint();
        ILcd2DEditablePoint point3 = bounds.getLocation().cloneAs2DEditablePoint();

        // Corners in order: location, +width, +width +height, +height. For example, location (2,3)
        // with width 4 and height 1 gives (2,3), (6,3), (6,4), (2,4).
        point1.translate2D(bounds.getWidth(), 0);
        point2.translate2D(bounds.getWidth(), bounds.getHeight());
        point3.translate2D(0, bounds.getHeight());

        return Arrays.<ILcdPoint>asList(point0, point1, point2, point3);
      }
    }
    // Unsupported objects give an empty set, never null, so callers can add the result directly.
    return Collections.emptySet();
  }

  /**
   * Utility class used to collect all snap target into a single list.
   */
  private class SnapTargetCollector {
    private final ArrayList<SnapTarget> targets;

    public SnapTargetCollector(ArrayList<SnapTarget> aTargets) {
      targets = aTargets;
    }

    public void addSnapTargets(ALspTouchInfo aTouchInfo,
                               TLspDomainObjectContext aSnapFromContext,
                               Object aSnapFromGeometry,
                               ILcdPoint aSnapPointInModelCoords,
                               TLspDomainObjectContext aSnapToContext,
                               Object aGeometryToSnapTo,
                               boolean isSelf) {
      // Shape lists are expanded recursively, and each leaf inherits the isSelf flag of the whole
      // list.
      if (aGeometryToSnapTo instanceof ILcdShapeList) {
        ILcdShapeList list = (ILcdShapeList) aGeometryToSnapTo;
        for (int i = 0; i < list.getShapeCount(); i++) {
          addSnapTargets(
              aTouchInfo,
              aSnapFromContext,
              aSnapFromGeometry,
              aSnapPointInModelCoords,
              aSnapToContext,
              list.getShape(i),
              isSelf
          );
        }
      } else {
        List<ILcdPoint> points = new ArrayList<ILcdPoint>();

        ILcdModelReference pointModelReference = aSnapFromContext.getModel().getModelReference();
        getSnapTargets(
            aSnapPointInModelCoords,
            pointModelReference instanceof ILcdGeoReference ? (ILcdGeoReference) pointModelReference : null,
            aSnapFromContext,
            aSnapFromGeometry,
            aSnapToContext,
            aGeometryToSnapTo,
            points
        );

        ILcdPoint selfPoint = null;
        double distance = Double.MAX_VALUE;

        // Don't "self" snap to object that don't support it.
        if (isSelf && !supportsSelfSnap(aGeometryToSnapTo)) {
          return;
        }

        if (isSelf) {
          // Find the closest point to the source point in the list.
          for (ILcdPoint point : points) {
            double localDistance = TLcdCartesian.distance2D(point, aSnapPointInModelCoords);
            // Uses <= so that, among points at equal distance, the last one in the list is treated
            // as the snapped point itself and left out.
            if (localDistance <= distance) {
              selfPoint = point;
              distance = localDistance;
            }
          }
        }

        if (points != null && !points.isEmpty()) {
          for (ILcdPoint p : points) {
            // avoid snapping to the point itself
            if (isSelf) {
              // Compared by identity, so only that one instance is skipped; another point at the
              // same coordinates still becomes a target.
              if (selfPoint != p) {
                targets.add(new SnapTarget(p, aTouchInfo, aSnapToContext.getLayer()));
              }
            } else {
              targets.add(new SnapTarget(p, aTouchInfo, aSnapToContext.getLayer()));
            }
          }
        }
      }
    }

    private boolean supportsSelfSnap(Object aObject) {
      return !(aObject instanceof ILcdArcBand) &&
             !(aObject instanceof ILcdBounds) &&
             !(aObject instanceof ILcdArc) &&
             !(aObject instanceof ILcdEllipse) &&
             !(aObject instanceof ILcdCircularArcByCenterPoint);
    }
  }

  // Check whether the input object should be draped.
  private boolean isDraped(Object aObject, ILspLayer aLayer, ILspView aView) {
    return drapeChecker.isDraped(aObject, aLayer, aView);
  }

  @Override
  public ILspSnapper getSnapper(AWTEvent aAWTEvent, TLspContext aContext) {
    // Returns this snapper for any non-input event, or for an input event that does not disable
    // snapping; a null event gives no snapper.
    return aAWTEvent != null && (!(aAWTEvent instanceof InputEvent) || !ModifierKeys.isPlatformModifierDown((InputEvent) aAWTEvent)) ? this:null;
  }
}
