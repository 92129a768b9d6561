/*
 * Collects the selection candidates found in a square or rectangular search area around a popup
 * anchor, one layer paint state at a time. The constructor turns the anchor into search bounds in
 * scaled view pixels, widened by the sensitivity. queryLayer binds the layer to a shared context
 * and runs a CandidateQueryVisitor over it. The visitor calls back into addObjectCandidate or
 * addShapeCandidate. Each of these wraps the hit object in a PaintOrderItem and adds it to the
 * caller's collection.
 */
package com.luciad.view.lightspeed.popup;

import com.luciad.internal.view.paintorder.PaintOrderItem;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.ShapedLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;

/**
 * Collects the selection candidates of the layers that touch the area of a selection input.
 */
class CandidateCollector {

  private static final Logger LOGGER = LoggerFactory.getLogger(RepresentationQuery.class);

  /**
   * Reused for every layer and reset by bindLayer, so candidates always refer to the layer most
   * recently passed to queryLayer.
   */
  private final TLspContext context = new TLspContext();
  /**
   * Scratch point that addObjectCandidate overwrites on every call to get a view-space depth.
   */
  private final TLcdXYZPoint probe = new TLcdXYZPoint();


  /**
   * Collection supplied by the caller; candidates are only appended here, and any ordering or
   * deduplication depends on the collection's own type.
   */
  private Collection<PaintOrderItem> candidates;
  private ILspView view;
  private ILcd2DEditableBounds searchShape;
  private PopupAnchor input;

  private TLspPaintRepresentationState paintState;
  /**
   * Restarts at 0 for each queried layer and increments for each added candidate, recording hit
   * order within one layer query.
   */
  private int candidateIndex = 0;

  public CandidateCollector(Collection<PaintOrderItem> aCandidates, ILspView aView, PopupAnchor aInput, double aSensitivity) {
    candidates = aCandidates;
    view = aView;
    input = aInput;
    // The input is scaled by the view scale before the sensitivity is added, so the sensitivity
    // margin itself is not scaled.
    double viewScale = ViewScaleUtils.getViewScale(aView);
    if (input instanceof RectangleSelectInput) {
      Rectangle r = ((RectangleSelectInput) input).getRectangle();
      ILcd2DEditableBounds bounds = new TLcdXYBounds(
          (double) r.x * viewScale,
          (double) r.y * viewScale,
          (double) r.width * viewScale,
          (double) r.height * viewScale
      );
      // Grows the scaled rectangle by the sensitivity on every side, e.g. rectangle (5,5,10,10) at
      // scale 1 with sensitivity 1 becomes (4,4,12,12).
      searchShape = new TLcdXYBounds(
          bounds.getLocation().getX() - aSensitivity,
          bounds.getLocation().getY() - aSensitivity,
          bounds.getWidth() + 2 * aSensitivity,
          bounds.getHeight() + 2 * aSensitivity
      );
    } else {
      Point location = input.getLocation();
      // A point becomes a square of side 2 * sensitivity centred on the scaled point, e.g. point
      // (10,20), scale 2, sensitivity 1 gives bounds (19,39,2,2).
      searchShape = new TLcdXYBounds(
          viewScale * location.getX() - aSensitivity,
          viewScale * location.getY() - aSensitivity,
          2 * aSensitivity,
          2 * aSensitivity
      );
    }
  }

  public void queryLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentationState aPaintState) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Selection candidates for " + input + " on " + aLayer + " / " + aPaintState);
    }

    // Binding happens before the visibility and painter checks, so the context is reset even when
    // the layer is then skipped.
    bindLayer(view, aLayer, aPaintState);

    if (!aLayer.isVisible(aPaintState)) {
      return;
    }

    // Skip representations without a painter
    if (aLayer.getPainter(aPaintState.getPaintRepresentation()) == null) {
      return;
    }

    candidateIndex = 0;
    // The sensitivity passed to the visitor is 0 because the margin is already built into
    // searchShape.
    aLayer.query(new CandidateQueryVisitor(this, aPaintState, searchShape, 0), context);
  }

  private void bindLayer(ILspView aView, ILspLayer aLayer, TLspPaintRepresentationState aState) {
    context.resetFor(aLayer, aView);
    paintState = aState;
  }

  final void addObjectCandidate(ShapeStyledLayer aLayer) {
    // Converts the world shape into view coordinates, and the resulting view Z is used as the
    // candidate's depth.
    context.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aLayer.getShape(), probe);
    // The first boolean is true only when the layer's altitude mode is ON_TERRAIN, and the second
    // is always false.
    PaintOrderItem candidate = new PaintOrderItem(aLayer.getDomainObject(),
                                                                        context.getView(),
                                                                        (ILspInteractivePaintableLayer) context.getLayer(),
                                                                        paintState,
                                                                        probe.getZ(),
                                                                        ElevationMode.ON_TERRAIN.equals(aLayer.getAltitudeMode()),
                                                                        false,
                                                                        candidateIndex++);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Selection candidate " + aLayer);
    }
    candidates.add(candidate);
  }

  final void addShapeCandidate(ShapedLayer aLayer) {
    // Unlike addObjectCandidate, the depth is the shape's own Z without a view transform, the
    // first boolean is always false and the second is true for non-empty shapes.
    PaintOrderItem candidate = new PaintOrderItem(aLayer.getDomainObject(),
                                                                        context.getView(),
                                                                        (ILspInteractivePaintableLayer) context.getLayer(),
                                                                        paintState,
                                                                        aLayer.getShape().getZ(),
                                                                        false,
                                                                        !aLayer.isEmptyShape(),
                                                                        candidateIndex++);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Selection candidate " + aLayer);
    }
    candidates.add(candidate);
  }
}
