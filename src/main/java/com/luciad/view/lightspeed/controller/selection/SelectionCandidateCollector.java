package com.luciad.view.lightspeed.controller.selection;

import com.luciad.internal.view.lightspeed.controller.selection.SelectionCandidate;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspViewTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.awt.Point;
import java.util.Collection;

/**
 * A selection candidate collector collects zero, one or multiple candidates for a given
 * selection. All candidates are delivered to a {@link Collection}, which takes care of
 * their ordering. This class can collect candidates for a point or for a rectangle,
 * both enlarged by the selection sensitivity.
 * <p/>
 * For every candidate, the view depth of the touched point is recorded, as well as whether
 * it is draped on the terrain or has no depth.
 */
class SelectionCandidateCollector {

  /**
   * Logs under the TLspSelectControllerModel category, so a single debug setting covers both
   * classes.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspSelectControllerModel.class);

  /**
   * One context and one point are reused for every layer and every touch, so this collector is not
   * for concurrent use.
   */
  private final TLspContext context = new TLspContext();
  private final TLcdXYZPoint worldPoint = new TLcdXYZPoint();
  private Collection<SelectionCandidate> candidates;
  private ILspView view;
  private TLcdXYBounds searchBounds;
  private ALspSelectInput input;
  private TLspPaintRepresentationState paintRepresentationState;
  /**
   * Numbers the touches within the current layer and paint state. It restarts at 0 for each query.
   */
  private int candidateIndex = 0;

  public SelectionCandidateCollector(Collection<SelectionCandidate> aSubsetSFCT, ILspView aView, ALspSelectInput aInput, double aSensitivity) {
    candidates = aSubsetSFCT;
    view = aView;
    input = aInput;

    //extract the bounds for the picking
    if (input instanceof TLspSelectRectangleInput) {
      TLcdXYBounds selectionBounds = new TLcdXYBounds(((TLspSelectRectangleInput) input).getRectangle());
      // The rectangle is enlarged by the sensitivity on every side. A 10x10 rectangle at (5,5)
      // with sensitivity 1 becomes 12x12 at (4,4).
      searchBounds = new TLcdXYBounds(
          selectionBounds.getLocation().getX() - aSensitivity,
          selectionBounds.getLocation().getY() - aSensitivity,
          selectionBounds.getWidth() + 2.0 * aSensitivity,
          selectionBounds.getHeight() + 2.0 * aSensitivity);
    } else {
      Point selectionPoint = input.getLastViewPoint();
      searchBounds = new TLcdXYBounds(
          selectionPoint.getX() - aSensitivity,
          selectionPoint.getY() - aSensitivity,
          2 * aSensitivity, 2 * aSensitivity);
    }
  }

  public void collectFromLayer(ILspInteractivePaintableLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState) {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Selection candidates for " + input + " on "
                    + aLayer + " / " + aPaintRepresentationState);
    }
    // The context has to be reset before the visibility check and the query, so that touches are
    // converted with this layer's transformation.
    prepareLayer(view, aLayer, aPaintRepresentationState);

    if (!aLayer.isVisible(aPaintRepresentationState)) {
      // layer is not visible in this paint style
      // the candidate picking is done
      return;
    }

    // get the designated painter
    ILspPainter painter = aLayer.getPainter(aPaintRepresentationState.getPaintRepresentation());
    if (painter == null) {
      // no painter will be associated
      return;
    }

    candidateIndex = 0;
    // Returning true from the callbacks keeps the query going, so every touched object in the
    // bounds is delivered.
    aLayer.query(new TLspPaintedObjectsTouchQuery(aPaintRepresentationState, searchBounds, 0) {
      @Override
      public boolean touched(ALspWorldTouchInfo aTouchInfo) {
        addWorldTouch(aTouchInfo);
        return true;
      }

      @Override
      public boolean touched(ALspViewTouchInfo aTouchInfo) {
        addViewTouch(aTouchInfo);
        return true;
      }
    }, context);
  }

  private void prepareLayer(ILspView aView, ILspLayer aLayer, TLspPaintRepresentationState aPaintRepresentationState) {
    context.resetFor(aLayer, aView);
    paintRepresentationState = aPaintRepresentationState;
  }

  private void addWorldTouch(ALspWorldTouchInfo aTouchInfo) {
    // Converts the world hit to view coordinates, so world touches and view touches are ordered on
    // the same view depth scale.
    context.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aTouchInfo.getTouchedWorldPoint(), worldPoint);
    SelectionCandidate candidate = new SelectionCandidate(
        aTouchInfo.getDomainObject(),
        context.getView(),
        (ILspInteractivePaintableLayer) context.getLayer(),
        paintRepresentationState,
        worldPoint.getZ(),
        ILspWorldElevationStyle.ElevationMode.ON_TERRAIN.equals(aTouchInfo.getElevationMode()),
        false, candidateIndex++);

    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Selection candidate " + aTouchInfo);
    }
    // Candidates go into the caller's collection, which decides their order and removes
    // duplicates.
    candidates.add(candidate);
  }

  private void addViewTouch(ALspViewTouchInfo aTouchInfo) {
    SelectionCandidate candidate = new SelectionCandidate(
        aTouchInfo.getDomainObject(),
        context.getView(),
        (ILspInteractivePaintableLayer) context.getLayer(),
        paintRepresentationState,
        aTouchInfo.getTouchedViewPoint().getZ(),
        false,
        !aTouchInfo.hasDepth(), candidateIndex++);
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Selection candidate " + aTouchInfo);
    }
    candidates.add(candidate);
  }

}
