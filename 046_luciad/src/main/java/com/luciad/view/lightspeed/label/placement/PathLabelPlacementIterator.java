/*
 * Produces at most two placement candidates for a label that follows a path. The first call may
 * try the label's own shape-aware location. That location is accepted only if its anchor lies on a
 * path long enough for the placer. Otherwise, and on the next call, the label is centred on an
 * anchor found on the clipped path stored in the placement parameters. It is then positioned from
 * either the object anchor or the world anchor. hasNext computes the candidate and keeps it
 * pending until next or takePendingPlacement takes it.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.samples.lightspeed.labeling.support.LabelGeometryFactory;
import com.luciad.internal.util.PathPlacer;
import com.luciad.internal.view.atmosphere.label.placement.anchor.PlacementUtils;
import com.luciad.internal.view.atmosphere.labeling.algorithm.path.LabelPathUtils;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Vertex;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.elevation.ElevationMode;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.labeling.options.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.LabelGeometry;
import com.luciad.view.lightspeed.painter.label.location.LabelShapeBuilder;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PathLabelPlacementIterator implements Iterator {
  /**
   * Supplies the minimum path length, while owner supplies the shapeAwarePlacement switch; both
   * are LabelPlacer instances passed in separately.
   */
  private final LabelPlacer placer;
  private final TLspLabelID label;
  private final ILspView view;
  private final PlacementContext context;
  private final ALspLabelLocations placementParams;
  private final LabelGeometry labelGeometry;
  private TLspLabelPlacement pendingPlacement;
  /**
   * Starts at -1; 0 means the shape-aware attempt is running, and 1 means the path attempt has
   * been made, after which no more candidates follow.
   */
  private int placementAttempt;
  final LabelPlacer owner;

  public PathLabelPlacementIterator(LabelPlacer owner, TLspLabelID aLabel, LabelPlacer aPlacer, ALspLabelLocations aPlacementParams,
                                    PlacementContext aContext, ILspView aView) {
    this.owner = owner;
    pendingPlacement = null;
    placementAttempt = -1;
    label = aLabel;
    placer = aPlacer;
    context = aContext;
    placementParams = aPlacementParams;
    view = aView;
    // Looked up once; when null, every call of findNextPlacement yields nothing.
    labelGeometry = LabelGeometryFactory.getLabelGeometry(label);
  }

  @Override
  public boolean hasNext() {
    pendingPlacement = findNextPlacement();
    return (pendingPlacement != null);
  }

  public TLspLabelPlacement takePendingPlacement() {
    TLspLabelPlacement placement = pendingPlacement;
    pendingPlacement = null;
    return placement;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);
  }

  private TLspLabelPlacement findNextPlacement() {
    if (pendingPlacement != null) {
      return pendingPlacement;
    }
    // Trace: the first call moves -1 to 0. If it returns the shape-aware placement, the second
    // call moves 0 to 1 and tries the path, and the third call sees 1 and stops. If the
    // shape-aware try fails, the first call moves to 1 itself and the second call stops.
    if (placementAttempt > 0) {
      return null;
    }
    placementAttempt++;

    // Nothing to place without a label geometry.
    if (labelGeometry == null) {
      return null;
    }

    // Special case for a label shape builder style: first try the label's own shape aware location.
    if (placementAttempt == 0 && owner.shapeAwarePlacement) {
      // Only styles that are LabelShapeBuilder instances get this attempt; other styles go
      // straight to path placement.
      LabelOptions labelStyle = context.getLabelState(label, view).getStyle();
      if (labelStyle instanceof LabelShapeBuilder) {
        TLspPaintState labelDecl = context.getLabelStyle(label, view);
        TLspContext layerViewRef = context.getLayerViewRef(label.getLayer(), view);
        ILcd3DEditableBounds sizeShape = new TLcdXYZBounds();
        try {
          // The same computation runs twice. First it fills a bounds object, giving the frame and
          // the angle; then it fills a point, giving the anchor that is tested against the path.
          double labelAngle = labelGeometry.computeLocation(label, labelStyle, placementParams, labelDecl, layerViewRef, sizeShape);
          TLcdXYZPoint locationShape = new TLcdXYZPoint();
          labelGeometry.computeLocation(label, labelStyle, placementParams, labelDecl, layerViewRef, locationShape);

          // test if the anchor lies on a long enough path. Reject the shape-aware placement if it doesn't
          if (isWithinPath(locationShape)) {
            return new TLspLabelPlacement(label, labelStyle, true,
                                      sizeShape.getLocation().getX(), sizeShape.getLocation().getY(),
                                      sizeShape.getWidth(), sizeShape.getHeight(), labelAngle);
          }
        } catch (TLcdNoBoundsException e) {
          // ignore
        }
      }
    }

    // The shape aware attempt is done; continue with placement on the clipped path.
    if (placementAttempt == 0) {
      // Also reached on the first call when the shape-aware attempt returned nothing, so that same
      // call goes on to the path attempt.
      placementAttempt++;
    }

    // The keys read below match those LabelCandidateIterator writes (clippedPathKey,
    // parentIdentifierKey, elevationModeKey), plus paintInViewKey from the computed path
    // parameters.
    Map<String, Object> parameters = context.getPlacementParameters(label);
    if (parameters == null) {
      return null;
    }

    ClippedPath<List<Vertex>> path = (ClippedPath<List<Vertex>>) parameters.get("clippedPathKey");
    double pathPixelLength = path.getLength();
    double pixelsPerWidthUnit = ViewScaleUtils.getSafeCanvasScale(view);
    // The minimum length is scaled by the canvas scale: a minimum of 20 at a scale of 2 rejects
    // paths shorter than 40 pixels.
    if (pathPixelLength < placer.getMinimumPathLength() * pixelsPerWidthUnit) {
      return null;
    }

    Dimension2D labelSize = (Dimension2D) parameters.get("dimensionsKey");

    ILcdPoint objectAnchor = (ILcdPoint) parameters.get("objectAnchorKey");
    ILcdPoint worldObjectAnchor = (ILcdPoint) parameters.get("worldObjectAnchorKey");
    ILcdPoint objectSpaceLabelAnchorOffset = (ILcdPoint) parameters.get("anchorOffsetKey");

    Boolean paintInViewValue = (Boolean) parameters.get("paintInViewKey");
    boolean paintInView = paintInViewValue != null && paintInViewValue;

    TLspLabelID labelParent = (TLspLabelID) parameters.get("parentIdentifierKey");
    ElevationMode labelElevationMode = (ElevationMode) parameters.get("elevationModeKey");

    // The world anchor and the parent may be absent; they only choose the branch below.
    if (labelSize == null || objectAnchor == null || objectSpaceLabelAnchorOffset == null || labelElevationMode == null) {
      return null;
    }

    Rectangle2D.Double bestLabelFrame = new Rectangle2D.Double();
    TLcdXYZPoint bestAnchorPoint = new TLcdXYZPoint();

    // placeOnPath returns 0 when it finds an anchor and NaN otherwise, so the angle is never taken
    // from the direction of the path.
    double angle = placeOnPath(labelSize, path, bestLabelFrame, bestAnchorPoint);
    if (Double.isNaN(angle)) {
      return null;
    }

    TLspContext layerViewRef = context.getLayerViewRef(label.getLayer(), view);
    LabelShapeBuilder targetShape = new LabelShapeBuilder();
    targetShape.setShapeAware(true);

    double drawAngle = angle;

    // With a parent or without a world anchor, the label is placed relative to its object anchor.
    if (labelParent != null || worldObjectAnchor == null) {
      PlacementUtils.applyAnchorOffset(objectAnchor, objectSpaceLabelAnchorOffset, bestLabelFrame.getX(),
                                       bestLabelFrame.getY(), angle, targetShape);
    } else // insist on a path based placement
    {
      // place the label relative to the world anchor; give up if that fails.
      if (!LabelPathUtils.placeOnWorldAnchor(bestAnchorPoint, worldObjectAnchor, objectSpaceLabelAnchorOffset, bestLabelFrame, angle, labelElevationMode, paintInView, layerViewRef, targetShape)) {
        return null;
      }
    }

    // In both branches the frame is the one centred on the path anchor; only the way the shape
    // builder was positioned differs.
    return new TLspLabelPlacement(label, targetShape, true,
                              bestLabelFrame.getX(), bestLabelFrame.getY(),
                              bestLabelFrame.getWidth(), bestLabelFrame.getHeight(),
                              drawAngle);
  }

  /**
   * Applies the same minimum-length rule as the path attempt, then asks the clipped path whether
   * it contains the anchor; missing parameters count as not within.
   */
  private boolean isWithinPath(ILcdPoint objectSpaceAnchor) {
    Map<String, Object> parameters = context.getPlacementParameters(label);
    if (parameters == null) {
      return false;
    }
    ClippedPath<List<Vertex>> path = (ClippedPath<List<Vertex>>) parameters.get("clippedPathKey");
    double pathPixelLength = path.getLength();
    double pixelsPerWidthUnit = ViewScaleUtils.getSafeCanvasScale(view);
    if (pathPixelLength < placer.getMinimumPathLength() * pixelsPerWidthUnit) {
      return false;
    }

    return path.containsPoint(objectSpaceAnchor);
  }

  /**
   * Example: an anchor at (100, 50) and a 60 by 20 label give the frame (70, 40, 60, 20); the
   * anchor point takes the z of the path's first point.
   */
  private double placeOnPath(Dimension2D stringBounds, ClippedPath<List<Vertex>> path, Rectangle2D bestLabelFrame, ILcd3DEditablePoint bestAnchorPoint) {
    PathPlacer pathPlacer = new PathPlacer();
    ILcd2DEditablePoint objectAnchor = new TLcdXYPoint();
    if (pathPlacer.findAnchor(path, objectAnchor)) {
      // translate to center label around anchor point
      bestLabelFrame.setFrame(objectAnchor.getX() - stringBounds.getWidth() * 0.5, objectAnchor.getY() - stringBounds.getHeight() * 0.5,
                              stringBounds.getWidth(), stringBounds.getHeight());
      // and define a new location point shape for the corrected label point
      bestAnchorPoint.move3D(objectAnchor.getX(), objectAnchor.getY(), path.getPoint(0).getZ());
      return 0;
    }

    return Double.NaN;
  }

  @Override
  public Object next() {
    return takePendingPlacement();
  }
}
