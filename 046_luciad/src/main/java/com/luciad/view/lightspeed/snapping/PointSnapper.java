/*
 * Finds the point-like snap targets painted near a dragged point and ranks them by distance on
 * screen. findSnapCandidates maps the world point into view coordinates with snapToLayer and
 * builds an ignore set from the edited object's leaf shapes and style targets. It then calls
 * findSnapTargets, which queries every visible snap-target layer once per supported paint state
 * and lets SnapTargetCollector turn each hit into vertices through getSnapTargets and
 * convertObjectToPointSnapTargets. Each candidate is mapped back through snapToLayer to measure
 * its distance, and the candidates are filtered by the highlight sensitivity, sorted, and used to
 * write the highlight style point for the nearest one. A final filter keeps only those within the
 * pixel sensitivity. As a factory, the snapper returns itself for any non-null event that is not a
 * navigation or shortcut input event.
 */
package com.luciad.view.lightspeed.snapping;

import com.luciad.internal.samples.common.OpenClRenderer;
import com.luciad.internal.shape.ShapePoints;
import com.luciad.internal.view.render.capture.CaptureUtils;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.style.SingleObjectStyleTargetProvider;
import com.luciad.internal.view.style.StyleTargetCollector;
import com.luciad.math.geometry.GeoMath;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.Ellipse;
import com.luciad.shape.Line;
import com.luciad.shape.Path;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.Rectangle;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.ShapeWrapper;
import com.luciad.shape.Square;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.Shape2DWrapper;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.operation.EditDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.event.Event;

/**
 * Snapper that snaps to point-like types of objects that are painted on a {@link ILspView}.
 *
 * <p>The snapper queries the snap target layers of the view for point-like objects close to the
 * snapped location.</p>
 */
public class PointSnapper extends AbstractSnapper implements SnapperFactory {

  /**
   * The highlight radius is wider than the snap radius. With the defaults, a nearest candidate at
   * 15 pixels gets a highlight entry, but findSnapCandidates returns an empty list for it.
   */
  public static final double DEFAULT_HIGHLIGHT_SENSITIVITY = 20;
  public static final double DEFAULT_PIXEL_SENSITIVITY = 10;

  /**
   * Neither field is checked when set. Both are compared with "<=" against distances measured in
   * view coordinates.
   */
  private double highlightSensitivity = DEFAULT_HIGHLIGHT_SENSITIVITY;
  private double pixelSensitivity = DEFAULT_PIXEL_SENSITIVITY;

  /**
   * Used only by isSnapTarget2 to decide whether the edited feature is drawn draped, which chooses
   * between ON_TERRAIN and ABOVE_ELLIPSOID in findSnapCandidates.
   */
  private final ReferenceTransformer filter = new ReferenceTransformer();

  /**
   * findSnapTargets runs one touch query per layer for each state in this list, in list order. The
   * getter returns this live list and the setter stores the caller's list reference, so later
   * changes to either list change which states are queried.
   */
  private List<TLspPaintRepresentationState> supportedStates = new ArrayList<TLspPaintRepresentationState>();

  public PointSnapper() {
    // By default, regular, selected and edited bodies are all queried, so a hit object can yield
    // the same vertices once for each state in which it is hit.
    supportedStates.add(TLspPaintRepresentationState.REGULAR_BODY);
    supportedStates.add(TLspPaintRepresentationState.SELECTED_BODY);
    supportedStates.add(TLspPaintRepresentationState.EDITED_BODY);
  }

  /**
   * @return the pixel sensitivity of the snapper, in pixels
   */
  public double getPixelSensitivity() {
    return pixelSensitivity;
  }

  /**
   * Sets the pixel sensitivity of the snapper.
   *
   * @param pixelSensitivity pixel sensitivity, in pixels
   */
  public void setPixelSensitivity(double pixelSensitivity) {
    this.pixelSensitivity = pixelSensitivity;
  }

  /**
   * @return The sensitivity for highlighting
   */
  public double getHighlightSensitivity() {
    return highlightSensitivity;
  }

  /**
   * Sets the sensitivity used for highlighting snap candidates, in pixels
   *
   * @param highlightSensitivity The sensitivity used for highlighting snap candidates
   */
  public void setHighlightSensitivity(double highlightSensitivity) {
    this.highlightSensitivity = highlightSensitivity;
  }

  /**
   * Returns no candidates when the point is null, the primary layer is not a ILspInteractivePaintableLayer, or the
   * point cannot be mapped into the view. Otherwise the result is sorted by ascending distance and
   * holds only candidates within the pixel sensitivity. A highlight entry for SnapTargetType.POINT
   * is written only when some candidate lies within the highlight sensitivity.
   */
  @Override
  List<PickedObject> findSnapCandidates(ILcdPoint aWorldPoint,
                                        TLspEditOperation aMoveContext,
                                        TLspEditContext aEditContext,
                                        Map<SnapTargetType, Collection<ALspStyleTargetProvider>> aFeaturesToHighlight) {

    if (aWorldPoint == null) {
      return Collections.emptyList();
    }

    // This check makes the cast to ILspInteractivePaintableLayer in the findSnapTargets call below
    // hold.
    if (!(aEditContext.getObjectContext().getLayer() instanceof ILspInteractivePaintableLayer)) {
      return Collections.emptyList();
    }

    ILspView view = aEditContext.getObjectContext().getView();
    ILspLayer paintLayer = aEditContext.getObjectContext().getLayer();
    Object feature = aEditContext.getObject();

    // The visibility result from the filter decides how snapToLayer places the point: draped
    // points are clamped to terrain, others stay above the ellipsoid.
    boolean canBeDraped = isSnapTarget2(feature, paintLayer, view);

    TLcdXYZPoint snappedPoint = new TLcdXYZPoint();

    // For a move that is both horizontal and vertical, the point is forced to drape and a 3D copy
    // with height 0 replaces aWorldPoint. For example, (4.1, 50.8, 300) becomes (4.1, 50.8, 0),
    // which snapToLayer then clamps to terrain.
    if (isSnapAllowed(aMoveContext)) {
      canBeDraped = true;
      ILcd3DEditablePoint p3D = aWorldPoint.cloneAs3DEditablePoint();
      p3D.move3D(p3D.getX(), p3D.getY(), 0);
      aWorldPoint = p3D;
    }

    // A primary layer whose model reference is null passes this point, with its x and y kept
    // and height 0.
    if (!snapToLayer(aWorldPoint, view, paintLayer, canBeDraped ? ElevationMode.ON_TERRAIN : ElevationMode.ABOVE_ELLIPSOID, snappedPoint)) {
      return Collections.emptyList();
    }

    // This local hides the field of the same name. Reading it through the getter means a subclass
    // override takes effect, both as the touch radius of the layer queries and as the first
    // distance filter.
    double highlightSensitivity = getHighlightSensitivity();

    // only layers whose model reference is null exactly when the source layer's is are considered
    boolean ignoreGeoReference = ModelPointFactory.isNullReference(paintLayer.getModelXYZWorldTransformation(view).getModelReference());
    Set<Object> ignore = new TLcdIdentityHashSet();

    // ignore parts of this feature from snapping
    TLcdIdentityHashSet flattenedStyLes = new TLcdIdentityHashSet();
    // Flattening both the edited object and its geometry puts every leaf shape into the ignore
    // set, not just the top-level collections.
    collectLeaves(aEditContext.getObject(), flattenedStyLes);
    collectLeaves(aEditContext.getGeometry(), flattenedStyLes);
    ILspLayer paintLayer1 = aEditContext.getObjectContext().getLayer();
    if (paintLayer1 instanceof ILspInteractivePaintableLayer) {
      Object style = null;
      // The style targets that the regular-body styler derives from the edited object are ignored
      // as well, since those are what the queries report as snap objects.
      Collection<Object> targetObjects = StyleTargetCollector.getStyleTargets(aEditContext.getObject(),
                                                                              aEditContext.getObjectContext(),
                                                                              ((ILspInteractivePaintableLayer) paintLayer1).getStyler(TLspPaintRepresentationState.REGULAR_BODY));
      ignore.addAll(targetObjects);
    }
    ignore.addAll(flattenedStyLes);

    // The source key carries the EDITED state of the object's paint representation.
    // findSnapTargets compares its domain object with each hit to detect the edited object itself.
    ArrayList<PickedObject> closestSnapTargets =
            findSnapTargets(new LayerPaintKey(feature, aEditContext.getObjectContext().getView(), (ILspInteractivePaintableLayer) paintLayer, TLspPaintRepresentationState.getInstance(aEditContext.getObjectPaintRepresentation(), TLspPaintState.EDITED)),
                            aEditContext.getGeometry(),
                            aWorldPoint,
                            snappedPoint,
                            highlightSensitivity,
                            ignoreGeoReference,
                            ignore);

    // Compute distances, to be able to filter and sort
    Map<PickedObject, Double> distances = computeDistances(aEditContext.getObjectContext().getView(), snappedPoint, closestSnapTargets);

    // Filter out all candidates that exceed the threshold
    List<PickedObject> filtered = filterByDistance(closestSnapTargets, highlightSensitivity, distances);

    // Sort
    sortByDistance(aMoveContext, aEditContext, snappedPoint, distances, filtered);

    // When nothing is within the highlight radius, the method returns before touching
    // aFeaturesToHighlight, so any earlier entry in that map stays.
    if (filtered.isEmpty()) {
      return filtered;
    }

    //calculate styling point
    ILcd3DEditablePoint transformedPoint = transformPoint(aWorldPoint, paintLayer, (ILcdPoint) filtered.get(0).getGeometry(), filtered.get(0).getLayer(), view);
    ILcdModelReference modelReference = paintLayer.getModel().getModelReference();
    ILcd3DEditablePoint stylePoint;
    ILcdModelReference styleReference;
    // For a geodetic but not geocentric model, the terrain height at the transformed point raises
    // both points. For example, with a height of 120, both z values grow by 120. A NaN height,
    // meaning no value, leaves them unchanged.
    if (modelReference instanceof ILcdGeodeticReference) {
      stylePoint = toGeodeticPoint(filtered.get(0).getLayer(), (ILcdPoint) filtered.get(0).getGeometry());
      styleReference = geodeticReference;
      if (!(modelReference instanceof ILcdGeocentricReference)) {
        double v = view.getServices().getElevationModel().getHeightProvider((ILcdGeodeticReference) modelReference, false).getHeightAt(transformedPoint);
        if (!Double.isNaN(v)) {
          transformedPoint.translate3D(0.0, 0.0, v);
          stylePoint.translate3D(0.0, 0.0, v);
        }
      }
    } else {
      stylePoint = transformedPoint;
      styleReference = modelReference;
    }

    // put replaces any earlier POINT entry. The style point is in styleReference, so the highlight
    // is drawn where the nearest candidate lies.
    aFeaturesToHighlight.put(SnapTargetType.POINT, Collections.<ALspStyleTargetProvider>singletonList(new SingleObjectStyleTargetProvider(stylePoint, styleReference)));

    // Filter all candidates that exceed the snap threshold
    return filterByDistance(filtered, getPixelSensitivity(), distances);
  }

  /**
   * Walks ShapeCollections depth first. Anything that is not a ShapeCollection, including the
   * object passed in, is added itself.
   */
  private void collectLeaves(Object object, Set<Object> leaves) {
    if (object instanceof ShapeCollection) {
      ShapeCollection sc = (ShapeCollection) object;
      int count = sc.getShapeCount();
      for (int i = 0; i < count; i++) {
        collectLeaves(sc.getShape(i), leaves);
      }
    } else {
      leaves.add(object);
    }
  }

  /**
   * Reads the EditDescriptor stored under the MOVE property key. The result is true only for a
   * kind that is both horizontal and vertical, and false when no descriptor is stored.
   */
  private boolean isSnapAllowed(TLspEditOperation aMoveContext) {
    EditDescriptor descriptor = (EditDescriptor) aMoveContext.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
    if (descriptor != null) {
      return descriptor.getKind().isHorizontal() && descriptor.getKind().isVertical();
    }

    return false;
  }

  /**
   * Maps a model point into the view world and writes it to aResult, returning true on success. On
   * a TLcdOutOfBoundsException it returns false, and aResult may already be partly written. For a null
   * model reference it returns true, and aResult gets the x and y with height 0.
   */
  private boolean snapToLayer(ILcdPoint aWorldPoint, ILspView view, ILspLayer paintLayer, ElevationMode altitudeMode, ILcd3DEditablePoint aResult) {
    // The context is used only for terrain clamping and capture on the world point.
    TLspContext ref = new TLspContext(paintLayer, view);

    if (!ModelPointFactory.isNullReference(paintLayer.getModel().getModelReference())) {
      try {
        ILcd3DEditablePoint p3D = aWorldPoint.cloneAs3DEditablePoint();
        // OBJECT_DEPENDENT is resolved from the point's own height: z equal to 0 means
        // ABOVE_TERRAIN, and any other z means ABOVE_ELLIPSOID.
        if (ElevationMode.OBJECT_DEPENDENT.equals(altitudeMode)) {
          altitudeMode = (p3D.getZ() == 0. ? ElevationMode.ABOVE_TERRAIN : ElevationMode.ABOVE_ELLIPSOID);
        }
        // Terrain-relative heights are turned into absolute ones before the model-to-world step.
        // For example, z 5 over terrain at 100 becomes 105. This is done only for geodetic model
        // references, and a NaN height is skipped.
        if (ElevationMode.ABOVE_TERRAIN.equals(altitudeMode) && paintLayer.getModel().getModelReference() instanceof ILcdGeodeticReference) {
          double v = view.getServices().getElevationModel().getHeightProvider((ILcdGeodeticReference) paintLayer.getModel().getModelReference(), false).getHeightAt(p3D);
          if (!Double.isNaN(v)) {
            p3D.translate3D(0.0, 0.0, v);
          }
        }
        // The point passes from model to world, is optionally clamped to terrain there, is
        // captured, and is finally mapped in place into view coordinates. These view coordinates
        // are what computeDistances compares.
        paintLayer.getModelXYZWorldTransformation(view).transformPoint(p3D, aResult);
        if (ElevationMode.ON_TERRAIN.equals(altitudeMode)) {
          view.getServices().getElevationModel().clampToTerrain(aResult, ref, aResult);
        }
        CaptureUtils.capture(ref, aResult, aResult);
        view.getViewXYZWorldTransformation().transformInPlace(aResult, aResult);
        return true;
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    } else {
      // With a null model reference, no transformation is applied. The caller's x and y are taken
      // as they are and z is set to 0.
      aResult.move3D(aWorldPoint.getX(), aWorldPoint.getY(), 0.);
      return true;
    }
  }

  private ArrayList<PickedObject> findSnapTargets(LayerPaintKey aKey,
                                                  Object aGeometry,
                                                  ILcdPoint aSearchLocation,
                                                  ILcdPoint aSnappedLocation,
                                                  double aPixelSensitivity,
                                                  boolean aIgnoreGeoReference,
                                                  Set<Object> aIgnore) {

    // A single context is shared by all layers.
    TLspContext ref = new TLspContext();
    ArrayList<PickedObject> closestSnapTargets = new ArrayList<PickedObject>();
    SnapTargetCollector collector = new SnapTargetCollector(this, closestSnapTargets);

    ILspView lsView = aKey.getView();

    // Layers are visited in view order and then per state, and results are appended in that order.
    // Collections.sort is stable, so this order breaks distance ties later. The source layer
    // itself is included.
    for (int i = 0; i < lsView.layerCount(); i++) {
      ILspLayer paintLayer = lsView.getLayer(i);

      if (!paintLayer.isVisible()) {
        continue;
      }

      if (!(paintLayer instanceof ILspInteractivePaintableLayer)) {
        continue;
      }

      if (!(paintLayer instanceof DefaultQueryAccessor)) {
        continue;
      }

      if (!((DefaultQueryAccessor) paintLayer).isSnapTarget()) {
        continue;
      }

      if (paintLayer.getModel() == null) {
        continue;
      }

      // skip layers whose model reference is null when the source layer's is not, or the other way round
      if (aIgnoreGeoReference != ModelPointFactory.isNullReference(paintLayer.getModel().getModelReference())) {
        continue;
      }

      ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) paintLayer;
      // One TLspContext is rebound for each layer rather than created per layer.
      ref.resetFor(layer, lsView);

      for (TLspPaintRepresentationState drawState : supportedStates) {
        // The touch radius is the sensitivity passed in, which findSnapCandidates sets to the
        // highlight sensitivity.
        for (TouchHit touchHit : layer.query(new ShapeTouchCollector(drawState, aSnappedLocation, aPixelSensitivity), ref)) {

          Collection<Object> targetObjects = StyleTargetCollector.getStyleTargets(touchHit.getDomainObject(), ref, layer.getStyler(drawState));
          LayerPaintKey key = new LayerPaintKey(touchHit.getDomainObject(), aKey.getView(), layer, drawState);
          for (Object snapObject : targetObjects) {
            boolean closestOnly;
            // A true flag makes SnapTargetCollector skip rectangles, bounds, ellipses, squares, 2D
            // polygons, 2D circles and arcs, and drop the vertex closest to the search location.
            // The remaining vertices of ignored parts stay snappable. For a hit on the edited
            // object itself, the set is searched with equals instead of contains.
            if (touchHit.getDomainObject() == aKey.getDomainObject()) {
              closestOnly = aIgnore.stream().anyMatch(candidate -> candidate.equals(snapObject));
            } else {
              closestOnly = aIgnore.contains(snapObject);
            }

            collector.collectSnapTargets(touchHit, aKey, aGeometry, aSearchLocation, key, snapObject, closestOnly);
          }
        }
      }
    }

    return closestSnapTargets;
  }

  public List<TLspPaintRepresentationState> getSupportedStates() {
    return supportedStates;
  }

  public void setSupportedStates(List<TLspPaintRepresentationState> aSupportedStates) {
    supportedStates = aSupportedStates;
  }

  /**
   * @param aSnapSourcePoint       The point from which the snap search is started
   * @param aSnapSourceGeodetic    The geodetic reference of the model of the source, or null
   * @param aSourcePaintKey        The PaintKey of the source
   * @param aSourceGeometry        The geometry that is being snapped from
   * @param aTargetPaintKey        The PaintKey of the possible target
   * @param aTarget                The target that possibly will be snapped to.
   * @param aSnapTargetReferences: A return parameter, to be filled in with all possible snap targets.
   */
  protected void getSnapTargets(ILcdPoint aSnapSourcePoint, ILcdGeodeticReference aSnapSourceGeodetic, LayerPaintKey aSourcePaintKey, Object aSourceGeometry, LayerPaintKey aTargetPaintKey, Object aTarget, List<ILcdPoint> aSnapTargetReferences) {
    // Only the target, its layer and the view feed the conversion. The other parameters remain
    // available to an override.
    Collection<ILcdPoint> points = convertObjectToPointSnapTargets(aTarget, aTargetPaintKey.getPaintLayer(),
                                                                aTargetPaintKey.getView());
    // The conversion in this class returns a non-null collection on every path, so this check
    // matters only for an override that returns null.
    if (points != null) {
      aSnapTargetReferences.addAll(points);
    }
  }

  /**
   * Keeps input order and includes a candidate whose distance equals the limit, so a distance of
   * 10 passes a limit of 10. Candidates that got Double.MAX_VALUE are dropped by any smaller
   * limit.
   */
  private List<PickedObject> filterByDistance(List<PickedObject> aInput, double aMaxDistance, Map<PickedObject, Double> aDistances) {
    List<PickedObject> filtered = new ArrayList<PickedObject>();
    for (PickedObject candidate : aInput) {
      if (aDistances.get(candidate) <= aMaxDistance) {
        filtered.add(candidate);
      }
    }
    return filtered;
  }

  /**
   * Each candidate point goes through snapToLayer with its own layer and elevation mode, so it
   * ends in the same view coordinates as the snapped move location. When the mapping fails, the
   * distance is Double.MAX_VALUE.
   */
  private Map<PickedObject, Double> computeDistances(ILspView aView, ILcdPoint aSnappedMoveLocation, List<PickedObject> aSortedTargets) {
    Map<PickedObject, Double> distances = new HashMap<PickedObject, Double>();
    TLcdXYZPoint pickedPoint = new TLcdXYZPoint();

    for (int i = 0; i < aSortedTargets.size(); i++) {
      PickedObject previous = aSortedTargets.get(i);

      double distance = Double.MAX_VALUE;

      if (snapToLayer((ILcdPoint) previous.getGeometry(), aView, previous.getLayer(), previous.getAltitudeMode(), pickedPoint)) {
        distance = GeoMath.distance(aSnappedMoveLocation, pickedPoint);
      }

      distances.put(previous, distance);
    }

    return distances;
  }

  private void sortByDistance(TLspEditOperation aMoveContext, TLspEditContext aEditContext, TLcdXYZPoint aSnappedMoveLocation, Map<PickedObject, Double> aDistances, List<PickedObject> aCandidates) {
    // Only the distance map and the candidate list are used. The stable sort keeps equal-distance
    // candidates in collection order.
    Collections.sort(aCandidates, new SnapDistanceComparator(this, aDistances));
  }

  protected Collection<ILcdPoint> convertObjectToPointSnapTargets(Object aObject,
                                                               ILspLayer aPaintLayer,
                                                               ILspView aLsView) {
    // A Shape2DWrapper is unwrapped only in a 2D view. In other views it goes through the type
    // tests below.
    if (aObject instanceof Shape2DWrapper && aLsView.getViewType() == ViewType.VIEW_2D) {
      return convertObjectToPointSnapTargets(((Shape2DWrapper) aObject).getBaseShape(), aPaintLayer, aLsView);
    }
    if (aObject instanceof ILcdPoint) {
      return Collections.singleton((ILcdPoint) aObject);
    } else if (aObject instanceof ILcdPolyline) {
      // A polyline contributes every vertex, in order.
      List<ILcdPoint> pnts = new ArrayList<ILcdPoint>(((ILcdPolyline) aObject).getPointCount());
      ShapePoints.collectPoints((ILcdPolyline) aObject, pnts);
      return pnts;
    } else if (aObject instanceof Line) {
      return Arrays.asList(((Line) aObject).getStartPoint(), ((Line) aObject).getEndPoint());
    } else if (aObject instanceof Ellipse) {
      // Both points start as copies of the center and are then overwritten with the ellipse's
      // corner points 4 and 5.
      ILcd2DEditablePoint p1 = ((Ellipse) aObject).getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint p2 = ((Ellipse) aObject).getCenter().cloneAs2DEditablePoint();
      ((Ellipse) aObject).corner2DEditablePointSFCT(4, p1);
      ((Ellipse) aObject).corner2DEditablePointSFCT(5, p2);
      return Arrays.asList((ILcdPoint) p1, p2);
    } else if (aObject instanceof Rectangle) {
            /*
             * 4 points on the perimeter and one on the center.
             */
      ILcd2DEditablePoint p1 = ((Rectangle) aObject).getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint p2 = ((Rectangle) aObject).getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint p3 = ((Rectangle) aObject).getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint p4 = ((Rectangle) aObject).getCenter().cloneAs2DEditablePoint();
      ((Rectangle) aObject).corner2DEditablePointSFCT(0, p1);
      ((Rectangle) aObject).corner2DEditablePointSFCT(2, p2);
      ((Rectangle) aObject).corner2DEditablePointSFCT(1, p3);
      ((Rectangle) aObject).corner2DEditablePointSFCT(3, p4);
      return Arrays.asList((ILcdPoint) p1, p2, p3, p4, ((Rectangle) aObject).getCenter().cloneAs2DEditablePoint());
    } else if (aObject instanceof ILcdCircle) {
            /*
             * Only the center.
             */
      return Collections.singleton((ILcdPoint) ((ILcdCircle) aObject).getCenter());
    } else if (aObject instanceof Square) {
            /*
             * 4 points at each corner plus one on the center.
             */
      ILcd2DEditablePoint center = ((Square) aObject).getCenter().cloneAs2DEditablePoint();
      // Unlike the rectangle branch, the square branch puts the center first, followed by corners
      // 0, 2, 1, 3.
      ILcd2DEditablePoint p1 = ((Square) aObject).getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint p2 = ((Square) aObject).getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint p3 = ((Square) aObject).getCenter().cloneAs2DEditablePoint();
      ILcd2DEditablePoint p4 = ((Square) aObject).getCenter().cloneAs2DEditablePoint();
      ((Square) aObject).corner2DEditablePointSFCT(0, p1);
      ((Square) aObject).corner2DEditablePointSFCT(2, p2);
      ((Square) aObject).corner2DEditablePointSFCT(1, p3);
      ((Square) aObject).corner2DEditablePointSFCT(3, p4);
      return Arrays.asList((ILcdPoint) center, p1, p2, p3, p4);
    } else if (aObject instanceof Path) {
      // Path is tested before ILcdCurve, so an object that is both is split into its curves. The
      // HashSet merges points that are equal under their equals, such as a shared end of
      // consecutive curves, and it does not keep order.
      Set<ILcdPoint> result = new HashSet<ILcdPoint>();
      Path path = (Path) aObject;
      List<ILcdCurve> curves = (List<ILcdCurve>) (List) path.getCurves();
      for (ILcdCurve curve : curves) {
        result.addAll(convertObjectToPointSnapTargets(curve, aPaintLayer, aLsView));
      }
      return result;
    } else if (aObject instanceof ILcdCurve) {
      // A plain curve contributes only its start and end points.
      return Arrays.asList((ILcdPoint) ((ILcdCurve) aObject).getStartPoint(), (ILcdPoint) ((ILcdCurve) aObject).getEndPoint());
    } else if (aObject instanceof ShapeWrapper) {
      return convertObjectToPointSnapTargets(((ShapeWrapper) aObject).getBaseShape(), aPaintLayer, aLsView);
    } else if (aObject instanceof ShapeCollection) {
      // Members are converted recursively and merged into one set, so equal points from different
      // members count once.
      Set<ILcdPoint> result = new HashSet<ILcdPoint>();
      ShapeCollection collection = (ShapeCollection) aObject;
      for (int i = 0; i < collection.getShapeCount(); i++) {
        result.addAll(convertObjectToPointSnapTargets(collection.getShape(i), aPaintLayer, aLsView));
      }
      return result;
    } else if (aObject instanceof ILcdBounds) {
      ILcdBounds bounds = (ILcdBounds) aObject;
      // Only works for 2D shapes
      if (bounds.getLocation().getZ() == 0 && bounds.getDepth() == 0) {
        // 2D location
        ILcd2DEditablePoint location1 = bounds.getLocation().cloneAs2DEditablePoint();
        ILcd2DEditablePoint location2 = bounds.getLocation().cloneAs2DEditablePoint();
        ILcd2DEditablePoint location3 = bounds.getLocation().cloneAs2DEditablePoint();
        ILcd2DEditablePoint location4 = bounds.getLocation().cloneAs2DEditablePoint();
        location2.translate2D(bounds.getWidth(), 0);
        location3.translate2D(bounds.getWidth(), bounds.getHeight());
        location4.translate2D(0, bounds.getHeight());
        return Arrays.asList((ILcdPoint) location1, location2, location3, location4);
      }
    }
    // Types not handled above, and 3D bounds, yield no snap points.
    return Collections.emptySet();
  }

  private boolean isSnapTarget2(Object aFeature, ILspLayer aLayer, ILspView aView) {
    return filter.isVisibleInLayer(aFeature, aLayer, aView);
  }

  @Override
  public Snapper getSnapper(AWTEvent aEvent, TLspContext aAuxiliaryView) {
    // Returns null for a null AWT event or a navigation input event, which turns snapping off for
    // that event. Non-input events and other input events get this snapper.
    if (aEvent != null && (!(aEvent instanceof InputEvent) || !OpenClRenderer.isNavigationEvent((InputEvent) aEvent))) {
      return this;
    }

    return null;
  }

  @Override
  public Snapper getSnapper(Event aEvent, TLspContext aAuxiliaryView) {
    // Mirrors the AWT variant for JavaFX events, with shortcut input events in place of navigation
    // events.
    if (aEvent != null && (!(aEvent instanceof javafx.scene.input.InputEvent) || !FxPointerEvent.isShortcutEvent(aEvent))) {
      return this;
    }

    return null;
  }
}
