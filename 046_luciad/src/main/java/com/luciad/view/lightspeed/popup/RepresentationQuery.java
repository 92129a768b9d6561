package com.luciad.view.lightspeed.popup;

import com.luciad.internal.view.paintorder.DepthPaintOrderComparator;
import com.luciad.internal.view.paintorder.PaintOrderComparator;
import com.luciad.internal.view.paintorder.PaintOrderItem;
import com.luciad.internal.view.paintorder.PaintOrderSet;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspPaintingOrder;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RepresentationQuery performs a selection that updates the selection states of layers in a {@link ILspView}.
 * The input of a selection is specified by the {@link SelectMode} and the {@link PopupAnchor}.
 */
public class RepresentationQuery {


  /**
   * Logged at debug level only; the candidate dump below runs only when debug is enabled.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(RepresentationQuery.class);

  /**
   * Default search margin of 1 pixel. CandidateCollector adds it to each side of the search area
   * without applying the view scale.
   */
  private int sensitivity = 1;
  private Map<SelectMode, SelectionHandler> handlers;

  public RepresentationQuery() {
    handlers = new HashMap<SelectMode, SelectionHandler>();

    //these are the built-in handlers for DEFAULT and CHOOSE
    //it is possible to override the behavior by registering a custom handler
    registerHandler(SelectMode.DEFAULT, new SelectionUpdater());
    registerHandler(SelectMode.CHOOSE, new SelectionPopupController());
  }

  /**
   * Register a SelectionHandler for the specified SelectMode
   *
   * @param aSelectMode the SelectMode for which to register the SelectionHandler
   * @param aHandler    the new SelectionHandler. Specify null to disable a built-in handler.
   */
  public void registerHandler(SelectMode aSelectMode, SelectionHandler aHandler) {
    // A null handler is allowed. dispatch then logs a warning and skips handling, but a REPLACE
    // still clears every layer and fires the change.
    handlers.put(aSelectMode, aHandler);
  }

  /**
   * @return the sensitivity used by object searches.
   */
  public int getSensitivity() {
    return sensitivity;
  }

  /**
   * Sets the sensitivity used by object searches during selection.
   * By default the sensitivity is 1 pixel.
   *
   * @param aSensitivity a sensitivity amount in pixels.
   */
  public void setSensitivity(int aSensitivity) {
    sensitivity = aSensitivity;
  }

  /**
   * Collects the objects covered by the specified input and passes them to the handler of the given SelectMode.
   *
   * @param aInput            an anchor specifying an area covered by the selection.
   * @param aRepresentations a set of PaintRepresentations on which the selection will operate.
   * @param aMode             a SelectMode that hints how the selection must be processed.
   * @param aSelectionMode    the mode used to select the candidate.
   * @param aView            the {@link ILspView} on which the user made their selection.
   */
  public void select(PopupAnchor aInput, Set<TLspPaintRepresentation> aRepresentations, SelectMode aMode, SelectionMode aSelectionMode, ILspView aView) {
    // Rectangle input or CHOOSE mode collects every candidate. A point in any other mode keeps at
    // most the first candidate.
    List<LayerPaintKey> subjects = findSelectable(aInput, aRepresentations, usesRectangle(aInput, aMode), aView);
    dispatch(aInput, aMode, aSelectionMode, subjects, aView);
  }

  private boolean usesRectangle(PopupAnchor aAnchor, SelectMode aSelectMode) {
    return aAnchor instanceof RectangleSelectInput || aSelectMode == SelectMode.CHOOSE;
  }

  /**
   * Queries a list of objects covered by the selection
   *
   * @param aInput            an object specifying an area covered by the selection.
   * @param aRepresentations a set of PaintRepresentations on which the selection will operate.
   * @param aCollectAll       whether or not to collect all objects in the selection area.
   * @param aView            the View on which the user made their selection.
   * @return a list of objects covered by the selection
   */
  public List<LayerPaintKey> findSelectable(PopupAnchor aInput, Set<TLspPaintRepresentation> aRepresentations, boolean aCollectAll, ILspView aView) {
    // 3D is detected from the render style type. It switches both the candidate ordering and the
    // depth checks below.
    boolean threed = aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;

    List<ILspPaintingOrder.PaintStep> styles = collectSelectableLayers(aView, aRepresentations);
    // Steps are sorted with the view's render options and then queried from the end of the list
    // backwards.
    Collections.sort(styles, aView.getPaintingOrder());

    Collection<PaintOrderItem> candidates;
    if (threed) {
      // The comparator fixes the iteration order of candidates, so iterator().next() below always
      // yields the first item in that order.
      candidates = new PaintOrderSet(new DepthPaintOrderComparator(styles));
    } else {
      candidates = new PaintOrderSet(new PaintOrderComparator(styles));
    }

    CandidateCollector collector = createCollector(aView, aInput, sensitivity, candidates);

    // In 2D the loop stops as soon as one step produced a candidate, unless aCollectAll is set. In
    // 3D every step is queried, because the depth test further down picks the winner.
    for (int i = styles.size() - 1; i >= 0; i--) {
      // Stop querying if we have candidates
      if (threed) {
        // 3D collects all then uses depth to decide when to stop
      } else if (candidates.size() > 0 && !aCollectAll) {
        // 2D stops as soon as candidates are found
        break;
      }
      ILspPaintingOrder.PaintStep step = styles.get(i);
      collector.queryLayer((ILspInteractivePaintableLayer) step.getLayer(), step.getPaintRepresentationState());
    }

    logCandidates(candidates);

    // With no hits an immutable empty list is returned, before any depth sampling.
    if (candidates.isEmpty()) {
      return Collections.emptyList();
    }

    if (threed) {
      if (aInput instanceof PointSelectInput) {
        TLspContext layerViewRef = new TLspContext(null, aView);
        // Only point inputs reach here, so this is a 1x1 rectangle at the point.
        Rectangle searchArea = getSearchArea(aInput);
        if (aCollectAll) {
          // Sample the depth of the scene and filter out candidates behind the scene
          double selectionDepth = getDepthAtCenter(aView, searchArea, layerViewRef);
          // If the depth is NaN, filtering is skipped and all candidates are kept.
          if (!Double.isNaN(selectionDepth)) {
            candidates = filterByDepth(selectionDepth, candidates);
          }
        } else {
          // First candidate in comparator order. Only this one is considered for a non-collecting
          // point pick.
          PaintOrderItem candidate = candidates.iterator().next();
          //Overlays, pinned candidates and candidates without depth are returned without a depth check
          if (candidate.isOverlay() || candidate.getDepth() == 0 || candidate.isPinned()) {
            return Collections.singletonList(candidate);
          }
          // Compare the depth of the candidate with the depth of the scene
          double selectionDepth = getDepthAtCenter(aView, searchArea, layerViewRef);
          // The candidate wins when it is within the filter tolerance of the scene depth, or when no depth is known.
          // getDepthAtCenter returns Double.MAX_VALUE in that case, so any finite candidate depth
          // passes. Otherwise the pick yields nothing.
          if (Double.isNaN(selectionDepth) || candidate.getDepth() - selectionDepth < 0.00007) {
            return Collections.singletonList(candidate);
          }
          return Collections.emptyList();
        }
      } else if (aInput instanceof RectangleSelectInput) {
        // 3D rectangle picks get no depth check; the first candidate in order is returned.
        if (!aCollectAll) {
          PaintOrderItem candidate = candidates.iterator().next();
          return Collections.singletonList(candidate);
        }
      }
    } else if (!aCollectAll) {
      return Collections.singletonList(candidates.iterator().next());
    }
    // Copies into a new mutable list that keeps the candidates' current order.
    return new ArrayList<LayerPaintKey>(candidates);
  }

  private void logCandidates(Collection<PaintOrderItem> aCandidates) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Selection candidates are ");
      for (PaintOrderItem candidate : aCandidates) {
        LOGGER.debug("   " + candidate.getObject().toString());
      }
    }
  }

  private Rectangle getSearchArea(PopupAnchor aInput) {
    if (aInput instanceof RectangleSelectInput) {
      return ((RectangleSelectInput) aInput).getRectangle();
    } else {
      // A point becomes a 1x1 rectangle, so its center is offset by half a pixel. For example,
      // (10,20) has center (10.5,20.5).
      return new Rectangle(aInput.getLocation().x, aInput.getLocation().y, 1, 1);
    }
  }

  /**
   * This is the only place a collector is created; select and findSelectable both go through it.
   */
  CandidateCollector createCollector(ILspView aView, PopupAnchor aInput, double aSensitivity, Collection<PaintOrderItem> aCandidates) {
    return new CandidateCollector(aCandidates, aView, aInput, aSensitivity);
  }

  private Collection<PaintOrderItem> filterByDepth(double maxDepth, Collection<PaintOrderItem> candidates) {
    Collection<PaintOrderItem> filtered = new ArrayList<PaintOrderItem>(candidates.size());
    // Keeps candidates whose depth exceeds maxDepth by less than 0.00007, in their original order.
    // With maxDepth 0.5, a depth of 0.50005 is kept and 0.5001 is dropped.
    for (PaintOrderItem candidate : candidates) {
      //Overlays and pinned candidates are not subject to the depth filter
      if (candidate.isOverlay() || candidate.isPinned() || candidate.getDepth() - maxDepth < 0.00007) {
        filtered.add(candidate);
      }
    }
    return filtered;
  }

  /**
   * Returns the view depth of the scene at the center of the given bounds,
   * or Double.MAX_VALUE when it cannot be determined.
   */
  private double getDepthAtCenter(ILspView aView, Rectangle aBounds, TLspContext aLayerViewRef) {
    // Without a display state, or with an invisible one, the result is Double.MAX_VALUE. That
    // keeps every candidate in both depth checks.
    DisplayState state = aView.getServices().getDisplayState();
    if (state != null) {
      if (!state.isVisible()) {
        return Double.MAX_VALUE;
      }
      double viewScale = ViewScaleUtils.getViewScale(aView);
      // Screen pixels are scaled before projecting. With view scale 2, center (10.5,20.5) becomes
      // (21,41).
      TLcdXYZPoint point = new TLcdXYZPoint(viewScale * aBounds.getCenterX(), viewScale * aBounds.getCenterY(), 0);
      ILcdPoint projected = state.projectTo(point, aLayerViewRef);
      if (projected == null) {
        return Double.MAX_VALUE;
      }
      // point is reused as the output; its Z after worldToView is the view depth returned.
      aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(projected, point);
      return point.getZ();
    }
    return Double.MAX_VALUE;
  }

  /**
   * Collect a snapshot of the layers that can be updated by selection.
   *
   * @param aView                   a {@link ILspView}
   * @param aRepresentations       set containing representations.
   * @return the paint steps of all the layers that may be hit.
   */
  private List<ILspPaintingOrder.PaintStep> collectSelectableLayers(ILspView aView, Set<TLspPaintRepresentation> aRepresentations) {
    List<ILspPaintingOrder.PaintStep> snapshots = new ArrayList<ILspPaintingOrder.PaintStep>();
    // For each visible, selectable layer and each requested visible representation, this adds a
    // REGULAR step, a SELECTED step, and an EDITED step when editing is supported.
    for (Enumeration enu = aView.layers(); enu.hasMoreElements(); ) {
      ILspLayer layer = (ILspLayer) enu.nextElement();
      if (!isVisibleLayer(layer)) {
        continue;
      }
      if (layer.isSelectable() && layer.isSelectableSupported()) {
        if (layer instanceof ILspInteractivePaintableLayer) {
          for (TLspPaintRepresentation representation : layer.getPaintRepresentations()) {
            if (layer.isVisible(representation) && aRepresentations.contains(representation)) {
              snapshots.add(new ILspPaintingOrder.PaintStep(layer, TLspPaintRepresentationState.getInstance(representation, TLspPaintState.REGULAR)));
              if (layer.isSelectableSupported()) {
                snapshots.add(new ILspPaintingOrder.PaintStep(layer, TLspPaintRepresentationState.getInstance(representation, TLspPaintState.SELECTED)));
              }
              if (layer.isEditableSupported()) {
                snapshots.add(new ILspPaintingOrder.PaintStep(layer, TLspPaintRepresentationState.getInstance(representation, TLspPaintState.EDITED)));
              }
            }
          }
        }
      }
    }
    return snapshots;
  }

  /**
   * Actually updates the objects covered by the selection.
   *
   * @param aInput                   an object specifying an area covered by the selection.
   * @param aMode                     a SelectMode that hints how the selection must be processed.
   * @param aSelectionMode             when specified, the selection mode to use
   * @param aCandidates             a list of provided objects.
   * @param aView                   the View on which the user made their selection.
   */
  protected void dispatch(PopupAnchor aInput, SelectMode aMode, SelectionMode aSelectionMode, List<LayerPaintKey> aCandidates, ILspView aView) {
    // Nothing to do when the selection must not change
    if (aSelectionMode == SelectionMode.NO_CHANGE) {
      return;
    }

    // If the selection mode is REPLACE, we need to clear the selection first
    Set<ILspLayer> updatedSelectableLayers = new LinkedHashSet<ILspLayer>();
    // REPLACE clears every layer in the view, not only selectable ones, before the handler runs.
    // In other modes the set stays empty and nothing is fired here.
    if (aSelectionMode == SelectionMode.REPLACE) {
      for (Enumeration layers = aView.layers(); layers.hasMoreElements(); ) {
        ILspLayer layer = (ILspLayer) layers.nextElement();
        updatedSelectableLayers.add(layer);
        layer.clearSelection(1);
      }
    }

    // Call the selection update on selection handler
    SelectionHandler selectionHandler = handlers.get(aMode);
    // Under REPLACE the clearing has already happened even when no handler is registered.
    if (selectionHandler != null) {
      selectionHandler.handleSelection(aInput, aSelectionMode, aView, aCandidates);
    } else {
      LOGGER.warn("No selection candidate handler available for TLspSelectChoice " + aMode);
    }

    // Fire the collected selection changes
    for (ILspLayer selectable : updatedSelectableLayers) {
      // Fired after the handler, not right after clearing, in the layers' enumeration order.
      selectable.fireCollectedSelectionChanges();
    }
  }

  /**
   * Clears the selection of all layers
   */
  void clearSelection(ILspView aView) {
    // Two passes: all layers are cleared first, and the changes are fired only afterwards.
    Set<ILspLayer> layerSet = new HashSet<ILspLayer>();
    for (Enumeration layers = aView.layers(); layers.hasMoreElements(); ) {
      ILspLayer layer = (ILspLayer) layers.nextElement();
      layerSet.add(layer);
      layer.clearSelection(1);
    }
    for (ILspLayer layer : layerSet) {
      layer.fireCollectedSelectionChanges();
    }
  }

  /**
   * Unlike the check in collectSelectableLayers, this also requires a non-null model.
   */
  static boolean isSelectable(ILspLayer aLayer) {
    return aLayer.isSelectableSupported() && aLayer.isSelectable()
        && aLayer.getModel() != null;
  }

  /**
   * Layer-level visibility only; representation visibility is checked separately.
   */
  static boolean isVisibleLayer(ILspLayer aLayer) {
    return aLayer.isVisible();
  }
}
