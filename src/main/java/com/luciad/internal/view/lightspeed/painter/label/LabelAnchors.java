/*
 * Resolves where a label is anchored by following a chain of labels anchored on other labels until
 * an anchor that is no label is reached. It then turns that root anchor and a label location into
 * a view anchor point, bounds and a rotation. placeAnchor first fills the location data from a
 * stamp location, then finds the root anchor, the world focus point at the requested elevation and
 * the view point, and adds the displacement and view offset. computeRotationAndBounds builds on
 * placeAnchor and reads the rotation that placeAnchor left in the TempData. TempData is per-label
 * scratch state that caches the root anchor, the visual representation and the location data
 * during one update.
 */
package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ALspStampLabelLocation;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import com.luciad.internal.view.label.placement.ObjectStyleCache;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.label.location.TLspPathLabelLocation;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspViewDisplacementStyle;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Where labels are anchored: the object at the root of a label's anchor chain, and whether a label
 * is painted in view coordinates.
 */
public final class LabelAnchors {

  private LabelAnchors() {
  }

  /**
   * Returns the object at the root of the label's anchor chain. A label whose anchor object is
   * another label is anchored where that label is anchored, and so on; the first anchor object
   * that is no label is the root anchor ({@code null} when the painter gives none, in which case
   * the domain object itself is the anchor).
   *
   * @param aLabel        the label
   * @param aLabelPainter the painter of the label
   * @param aPaintState   the paint state of the label
   * @param aContext      the context of the label's layer and view
   * @param aOnlyPainted  when true, a label anchored on another label only has a root anchor while
   *                      that other label is painted (visible in the view's label locations)
   * @return the root anchor object
   * @throws TLcdNoBoundsException when the chain cannot be followed: a label in it is not painted
   *                               (only with {@code aOnlyPainted}), has no label painter, or the
   *                               chain returns to a label already visited
   */
  public static Object getRootAnchor(TLspLabelID aLabel, ILspLabelPainter aLabelPainter, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted) throws TLcdNoBoundsException {
    TLspLabelID label = aLabel;
    ILspLabelPainter painter = aLabelPainter;
    TLspContext context = aContext;
    // The start label is seeded into the visited set, so a chain that comes back to it is reported
    // as a cycle.
    Set<TLspLabelID> visited = new HashSet<TLspLabelID>();
    visited.add(label);
    while (true) {
      // For example, label A anchored on label B, itself anchored on a point P: the first pass
      // gets B and moves on, and the second pass gets P and returns it. A null anchor fails
      // instanceof and is returned as is.
      Object anchor = painter.getAnchorObject(label, aPaintState, context);
      if (!(anchor instanceof TLspLabelID)) {
        return anchor;
      }
      TLspLabelID anchorLabel = (TLspLabelID) anchor;
      // The cycle check comes first and is the only failure with its own message; the others throw
      // the shared instance.
      if (!visited.add(anchorLabel)) {
        throw new TLcdNoBoundsException("The anchors of label " + aLabel + " form a cycle");
      }
      // Painted-ness is judged in the view of the current context, which stays the same view
      // throughout the walk.
      if (aOnlyPainted && !isPainted(anchorLabel, context.getView())) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      ILspLabelPainter anchorPainter = LabelPlacementUtil.getLabelPainter(anchorLabel);
      if (anchorPainter == null) {
        throw TLcdNoBoundsException.getSharedInstance();
      }
      // When the chain crosses into another layer, the context is rebuilt for that layer with the
      // same view, so the next getAnchorObject call sees the anchor label's own layer.
      if (anchorLabel.getLayer() != label.getLayer()) {
        context = new TLspContext(anchorLabel.getLayer(), context.getView());
      }
      label = anchorLabel;
      painter = anchorPainter;
    }
  }

  private static boolean isPainted(TLspLabelID aLabel, ILspView aView) {
    // No view, or a view without a label placer, counts as not painted.
    ILspLabelPlacer labelPlacer = aView == null ? null : aView.getLabelPlacer();
    if (labelPlacer == null) {
      return false;
    }
    ALspLabelLocations.LocationInfo locationInfo = labelPlacer.getLabelLocations().getLabelLocation(aView, aLabel);
    // The label must have a location entry in the placer's label locations and that entry must be
    // visible.
    return locationInfo != null && locationInfo.isVisible();
  }

  /**
   * Returns whether a label with the given root anchor is painted in view coordinates: when its
   * anchor has no model reference. The model reference of a style target provider is the one it
   * gives its targets; for any other anchor it is the model reference of the context's layer.
   *
   * @param aRootAnchor the root anchor, see {@link #getRootAnchor}
   * @param aContext    the context of the label's layer and view
   */
  public static boolean isPaintInView(Object aRootAnchor, TLspContext aContext) {
    // For a style target provider only its own reference counts, even when the layer has a model
    // reference.
    if (aRootAnchor instanceof ALspStyleTargetProvider) {
      return ((ALspStyleTargetProvider) aRootAnchor).getStyleTargetReference(aContext) == null;
    }
    return aContext.getModelReference() == null;
  }

  /**
   * Returns whether the label is placed at an absolute position in the view at the given
   * location: a stamp location whose location data says so. A label that is only painted while
   * its anchors are painted ({@code aOnlyPainted}) has no absolute location when its anchor chain
   * is broken.
   *
   * @throws TLcdNoBoundsException when the location data of the label cannot be computed
   */
  public static boolean isAbsoluteViewLocation(TLspLabelID aLabel, ILspStampLocationLabelPainter aLabelPainter, ALspLabelLocation aLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted) throws TLcdNoBoundsException {
    // Path locations and any other non-stamp locations are never absolute view locations.
    if (!(aLocation instanceof ALspStampLabelLocation)) {
      return false;
    }
    if (aOnlyPainted) {
      // The result is discarded; this call only makes a broken or unpainted anchor chain throw
      // before the location data is computed.
      getRootAnchor(aLabel, aLabelPainter, aPaintState, aContext, true);
    }
    // A fresh LocationData is filled on each call here, unlike getLocationData, which reuses the
    // one held by TempData.
    ALspStampLabelLocation.LocationData locationData = new ALspStampLabelLocation.LocationData();
    ((ALspStampLabelLocation) aLocation).getLocationData(aLabel, aLabelLocations, aLabelPainter, aPaintState, aContext, locationData);
    return locationData.isAbsoluteViewLocation();
  }

  /**
   * Scratch data of one label's placement, reused by the anchor computations of one update: the
   * label's location data, its visual representation and its root anchor are computed once.
   * {@link #release()} drops what it holds.
   */
  public static final class TempData {
    /**
     * Identity key for the root anchor cache: getRootAnchor uses the cached value only for this
     * exact label instance.
     */
    private final TLspLabelID label;
    private final ALspStampLabelLocation.LocationData locationData = new ALspStampLabelLocation.LocationData();
    private ObjectStyleCache visualRepresentation;
    /**
     * Kept apart from rootAnchor because null is a valid root anchor, so a null value cannot mean
     * "not computed".
     */
    private boolean rootAnchorKnown;
    private Object rootAnchor;

    private TempData(TLspLabelID aLabel) {
      label = aLabel;
    }

    /**
     * The label is kept, so after a release the same TempData serves the same label again and
     * recomputes everything.
     */
    public void release() {
      visualRepresentation = null;
      rootAnchorKnown = false;
      rootAnchor = null;
      locationData.reset();
    }
  }

  /**
   * Creates the scratch data for the placement of the given label.
   */
  public static TempData createTempData(TLspLabelID aLabel, ILspLabelPainter aLabelPainter, ALspLabelLocation aLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, boolean aOnlyPainted, TLspContext aContext) {
    // Only the label is kept; the painter, location, locations, paint state, flag and context are
    // not used.
    return new TempData(aLabel);
  }

  /**
   * Returns the styles of the label, as the painter's styler gives them for its domain object.
   *
   * @param aCreate when false, only an already styled object gives styles (an empty list otherwise)
   */
  public static List<ALspStyle> getLabelStyles(LabelPainterBase aLabelPainter, TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext, boolean aCreate) {
    // With aCreate the painter builds the representation if needed; without it only an already
    // cached one is used, and a miss gives the empty list below.
    ObjectStyleCache visualRepresentation = aCreate ?
                                            aLabelPainter.getVisualRepresentation(aLabel.getDomainObject(), aLabel.getPaintRepresentation(), aPaintState, aContext) :
                                            aLabelPainter.getCachedVisualRepresentation(aLabel.getDomainObject(), aLabel.getPaintRepresentation(), aPaintState, aContext);
    if (visualRepresentation == null) {
      return Collections.emptyList();
    }
    return visualRepresentation.getStylesFor(aLabel);
  }

  /**
   * Returns the visual representation (the styles and sizes of the labels) of a domain object.
   */
  public static ObjectStyleCache getVisualRepresentation(Object aObject, TLspPaintRepresentation aPaintRepresentation, LabelPainterBase aLabelPainter, TLspPaintState aPaintState, TLspContext aContext) {
    return aLabelPainter.getVisualRepresentation(aObject, aPaintRepresentation, aPaintState, aContext);
  }

  /**
   * As {@link #getVisualRepresentation}, kept in the scratch data for the rest of the label's update.
   */
  public static ObjectStyleCache getVisualRepresentationCached(Object aObject, TLspPaintRepresentation aPaintRepresentation, LabelPainterBase aLabelPainter, TLspPaintState aPaintState, TLspContext aContext, TempData aTempData) {
    // Reuse is decided by the domain object's identity alone; the paint representation, paint
    // state and context are not compared.
    if (aTempData.visualRepresentation == null || aTempData.visualRepresentation.getDomainObject() != aObject) {
      aTempData.visualRepresentation = getVisualRepresentation(aObject, aPaintRepresentation, aLabelPainter, aPaintState, aContext);
    }
    return aTempData.visualRepresentation;
  }

  /**
   * Returns the location data of a stamp location, filled in the scratch data.
   */
  public static ALspStampLabelLocation.LocationData getLocationData(TLspLabelID aLabel, ILspStampLocationLabelPainter aLabelPainter, ALspStampLabelLocation aLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, TempData aTempData) throws TLcdNoBoundsException {
    ALspStampLabelLocation.LocationData locationData = aTempData.locationData;
    // Reset before filling, so nothing from an earlier label or location stays in the shared
    // object. The returned object is the one held by TempData, and the next call overwrites it.
    locationData.reset();
    aLocation.getLocationData(aLabel, aLabelLocations, aLabelPainter, aPaintState, aContext, locationData);
    return locationData;
  }

  /**
   * As {@link #getRootAnchor(TLspLabelID, ILspLabelPainter, TLspPaintState, TLspContext, boolean)}, computed once per scratch data.
   */
  public static Object getRootAnchor(TLspLabelID aLabel, ILspLabelPainter aLabelPainter, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted, TempData aTempData) throws TLcdNoBoundsException {
    // A null TempData, or one made for another label instance, means the chain is walked again.
    if (aTempData != null && aTempData.rootAnchorKnown && aTempData.label == aLabel) {
      return aTempData.rootAnchor;
    }
    // A thrown TLcdNoBoundsException leaves the cache untouched, so a failing chain is walked
    // again on the next call.
    Object rootAnchor = getRootAnchor(aLabel, aLabelPainter, aPaintState, aContext, aOnlyPainted);
    if (aTempData != null && aTempData.label == aLabel) {
      aTempData.rootAnchor = rootAnchor;
      aTempData.rootAnchorKnown = true;
    }
    return rootAnchor;
  }

  /**
   * Returns the anchor object of the label (the root of its anchor chain).
   */
  public static Object anchorObject(TLspLabelID aLabel, LabelPainterBase aLabelPainter, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted, TempData aTempData) throws TLcdNoBoundsException {
    return getRootAnchor(aLabel, aLabelPainter, aPaintState, aContext, aOnlyPainted, aTempData);
  }

  /**
   * Returns the world point the label is anchored to: the focus point of the shape of its root
   * anchor (the domain object when there is none), in world coordinates, at the elevation its
   * elevation style asks. For labels painted in view, the point is a view point.
   */
  public static ILcdPoint getWorldAnchorPoint(TLspLabelID aLabel, LabelPainterBase aLabelPainter, Object aRootAnchor, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted, TempData aTempData) throws TLcdNoBoundsException {
    // The root anchor is passed with the label's domain object, and no shape from them means the
    // label has no bounds.
    ILcdShape shape = TLinLabelPainterUtil.findShapeFromAnchorObject(aRootAnchor, aLabel.getDomainObject(), aContext);
    if (shape == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    ILcdPoint focusPoint = TLinLabelPainterUtil.calculateFocusPoint(shape, aContext);
    ILcdModelReference objectReference = getObjectReference(aRootAnchor, aContext);
    List<ALspStyle> styles = getLabelStyles(aLabelPainter, aLabel, aPaintState, aContext, true);
    ILspWorldElevationStyle elevationStyle = TLinLabelPainterUtil.getStyle(styles, ILspWorldElevationStyle.class);
    // Without an elevation style among the label's styles, the point is put on the terrain.
    ILspWorldElevationStyle.ElevationMode elevationMode = elevationStyle == null ? ILspWorldElevationStyle.ElevationMode.ON_TERRAIN : elevationStyle.getElevationMode();
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    TLinLabelPainterUtil.transformToWorldWithElevation(focusPoint, elevationMode, objectReference, aContext, worldPoint);
    return worldPoint;
  }

  private static ILcdModelReference getObjectReference(Object aRootAnchor, TLspContext aContext) {
    // Same rule as isPaintInView: a style target provider's own reference, otherwise the reference
    // of the context's layer.
    if (aRootAnchor instanceof com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider) {
      return ((com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider) aRootAnchor).getStyleTargetReference(aContext);
    }
    return aContext.getModelReference();
  }

  /**
   * Moves the point to the world anchor point shifted by the world offset of the location data.
   */
  public static void computeLocationPoint(ILcdPoint aWorldObjectAnchorPoint, ALspStampLabelLocation.LocationData aLocationData, ILcd3DEditablePoint aPointSFCT) {
    // Componentwise sum, for example anchor (10, 20, 0) plus world offset (1, 2, 3) gives (11, 22,
    // 3).
    TLcdXYZPoint worldOffset = new TLcdXYZPoint();
    aLocationData.getWorldOffset(worldOffset);
    aPointSFCT.move3D(aWorldObjectAnchorPoint.getX() + worldOffset.getX(),
                      aWorldObjectAnchorPoint.getY() + worldOffset.getY(),
                      aWorldObjectAnchorPoint.getZ() + worldOffset.getZ());
  }

  /**
   * Computes the anchor point of the label at the given location: where its label's anchor point
   * offset is put. Stamp locations: in view coordinates, the view point of the object anchor
   * point (moved by the world offset) plus the view offset, or the view offset itself for
   * absolute view locations; path locations: the center of the label on its path.
   *
   * @param aAddViewDisplacement whether the view displacement style of the label moves the point
   */
  public static void placeAnchor(TLspLabelID aLabel, LabelPainterBase aLabelPainter, ALspLabelLocation aLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted, ILcd3DEditablePoint aAnchorPointSFCT, boolean aAddViewDisplacement, TempData aTempData) throws TLcdNoBoundsException {
    // Path labels are placed entirely by the curved label painter, and the displacement flag and
    // TempData are not used for them.
    if (aLocation instanceof TLspPathLabelLocation) {
      aLabelPainter.getCurvedLabelPainter().placeAnchorAtCenter(aLabel, (TLspPathLabelLocation) aLocation, aPaintState, aContext, aOnlyPainted, aAnchorPointSFCT, getLabelStyles(aLabelPainter, aLabel, aPaintState, aContext, true));
      return;
    }
    if (!(aLocation instanceof ALspStampLabelLocation)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // Fills aTempData's location data, which computeRotationAndBounds later reads for the
    // rotation, so this step must run before it.
    ALspStampLabelLocation.LocationData locationData = getLocationData(aLabel, aLabelPainter, (ALspStampLabelLocation) aLocation, aLabelLocations, aPaintState, aContext, aTempData);
    TLcdXYZPoint viewOffset = new TLcdXYZPoint();
    locationData.getViewOffset(viewOffset);
    // An absolute view location takes the view offset as the point, with z 0. No root anchor is
    // resolved and no displacement is added, so a broken anchor chain does not fail here.
    if (locationData.isAbsoluteViewLocation()) {
      aAnchorPointSFCT.move3D(viewOffset.getX(), viewOffset.getY(), 0);
      return;
    }
    // The root anchor is resolved first because both the paint-in-view decision and the world
    // anchor point depend on it.
    Object rootAnchor = getRootAnchor(aLabel, aLabelPainter, aPaintState, aContext, aOnlyPainted, aTempData);
    boolean paintInView = isPaintInView(rootAnchor, aContext);
    ILcdPoint worldAnchorPoint = getWorldAnchorPoint(aLabel, aLabelPainter, rootAnchor, aPaintState, aContext, aOnlyPainted, aTempData);
    TLcdXYZPoint locationPoint = new TLcdXYZPoint();
    computeLocationPoint(worldAnchorPoint, locationData, locationPoint);
    // With paintInView the location point is treated as already in view coordinates.
    TLinLabelPainterUtil.worldToViewPointSFCT(locationPoint, aContext, paintInView, aAnchorPointSFCT);
    if (aAddViewDisplacement) {
      TLspViewDisplacementStyle displacementStyle = TLinLabelPainterUtil.getStyle(getLabelStyles(aLabelPainter, aLabel, aPaintState, aContext, true), TLspViewDisplacementStyle.class);
      if (displacementStyle != null) {
        // The displacement is computed from the world location point and applied to the view point
        // that is already set.
        TLinLabelPainterUtil.addViewDisplacement(locationPoint, aAnchorPointSFCT, displacementStyle.getViewDisplacementX(), displacementStyle.getViewDisplacementY(), paintInView, aContext);
      }
    }
    // The view offset is added last, after any displacement; for example, view point (100, 50)
    // with view offset (5, -3) gives (105, 47).
    aAnchorPointSFCT.translate3D(viewOffset.getX(), viewOffset.getY(), 0);
  }

  /**
   * Computes the view bounds of the label at the given location and returns its rotation (radians,
   * counterclockwise on screen). The bounds are those of the unrotated label with its anchor point
   * offset at the anchor point; the rotation turns them around the anchor point.
   *
   * @param aAddViewDisplacement whether the view displacement style of the label moves the bounds
   */
  public static double computeRotationAndBounds(TLspLabelID aLabel, LabelPainterBase aLabelPainter, ALspLabelLocation aLocation, ALspLabelLocations aLabelLocations, TLspPaintState aPaintState, TLspContext aContext, boolean aOnlyPainted, ILcd3DEditableBounds aBoundsSFCT, boolean aAddViewDisplacement, TempData aTempData) throws TLcdNoBoundsException {
    if (aLocation instanceof TLspPathLabelLocation) {
      // Path labels get their bounds and rotation from the curved label painter.
      return aLabelPainter.getCurvedLabelPainter().computeLabelBounds(aLabel, (TLspPathLabelLocation) aLocation, aPaintState, aContext, aOnlyPainted, aBoundsSFCT, getLabelStyles(aLabelPainter, aLabel, aPaintState, aContext, true));
    }
    if (!(aLocation instanceof ALspStampLabelLocation)) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    TLcdXYZPoint anchorPoint = new TLcdXYZPoint();
    // Also fills aTempData.locationData, which the return statement reads.
    placeAnchor(aLabel, aLabelPainter, aLocation, aLabelLocations, aPaintState, aContext, aOnlyPainted, anchorPoint, aAddViewDisplacement, aTempData);
    java.awt.geom.Dimension2D dimension = new java.awt.Dimension();
    aLabelPainter.labelDimensionSFCT(aLabel, aPaintState, aContext, dimension);
    com.luciad.shape.shape2D.TLcdXYPoint offset = new com.luciad.shape.shape2D.TLcdXYPoint();
    aLabelPainter.labelAnchorPointOffsetSFCT(aLabel, dimension, aPaintState, aContext, offset);
    // The bounds start at the anchor minus the anchor point offset. For example, anchor (100, 50)
    // with offset (20, 10) puts the corner at (80, 40); the width and height come from the label
    // dimension and the depth is 0.
    aBoundsSFCT.move3D(anchorPoint.getX() - offset.getX(), anchorPoint.getY() - offset.getY(), anchorPoint.getZ());
    aBoundsSFCT.setWidth(dimension.getWidth());
    aBoundsSFCT.setHeight(dimension.getHeight());
    aBoundsSFCT.setDepth(0);
    // Read from the location data that placeAnchor left in aTempData, so the rotation belongs to
    // the same location as the bounds.
    return aTempData.locationData.getViewRotation();
  }
}
