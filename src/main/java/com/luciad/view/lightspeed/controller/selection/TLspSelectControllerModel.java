package com.luciad.view.lightspeed.controller.selection;

import com.luciad.internal.view.lightspeed.controller.selection.CandidateSet;
import com.luciad.internal.view.lightspeed.controller.selection.SelectionCandidate;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspPaintingOrder;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspDomainObjectContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class models the "select" mouse input.
 * <p>
 * This model is responsible for the following:
 * <p>
 * <ul>
 * <li>translate choice between {@link TLspSelectChoice#DEFAULT default} and {@link TLspSelectChoice#CHOOSE choose}
 * into single selection to multi selection</li>
 * <li>translate mouse pointer or rectangle to model selection</li>
 * <li>actually apply the model selection</li>
 * </ul>
 * <p>
 * Useful extension points:
 * <ul>
 * <li>{@link #selectionCandidates(ALspSelectInput,Set,boolean,ILspView)} to control what picking algorithm is used</li>
 * <li>{@link #setSelectionCandidateHandlerFor(TLspSelectChoice,ILspSelectionCandidateHandler)} to handle
 * {@link TLspSelectChoice selection choices} in a different way</li>
 * </ul>
 */
public class TLspSelectControllerModel {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspSelectControllerModel.class);
  // A safety margin for precision errors when comparing depths with the terrain depth.
  private static final double DEPTH_MARGIN = 7.e-5;

  /**
   * Search margin in view pixels, added on every side of the point or rectangle by
   * SelectionCandidateCollector. A value of 1 turns a click at (10,20) into bounds from (9,19)
   * with width and height 2.
   */
  private int sensitivity = 1;
  private Map<TLspSelectChoice, ILspSelectionCandidateHandler> selectionHandlers;

  public TLspSelectControllerModel() {
    // Each choice maps to one handler. Registering a handler for a choice that is already mapped
    // replaces the earlier one.
    selectionHandlers = new HashMap<TLspSelectChoice, ILspSelectionCandidateHandler>();
    selectionHandlers.put(TLspSelectChoice.DEFAULT, new TLspDefaultSelectionCandidateHandler());
    selectionHandlers.put(TLspSelectChoice.CHOOSE, new TLspPopupMenuSelectionCandidateHandler());
  }

  /**
   * Sets the {@link ILspSelectionCandidateHandler} for the associated {@link TLspSelectChoice}.
   *
   * @param aChoice the choice for which to set the selection candidate handler.
   * @param aHandler the {@link ILspSelectionCandidateHandler} for the associated {@link TLspSelectChoice}.
   */
  public void setSelectionCandidateHandlerFor(TLspSelectChoice aChoice, ILspSelectionCandidateHandler aHandler) {
    selectionHandlers.put(aChoice, aHandler);
  }

  public int getSensitivity() {
    return sensitivity;
  }

  public void setSensitivity(int aSensitivity) {
    this.sensitivity = aSensitivity;
  }

  /**
   * Performs a selection with the specified input, and the specified paint representations, for the choice
   * represented by {@link TLspSelectChoice}, of the specified mode indicating whether this is an addition,
   * replacement, removal, or inversion of the selection.
   *
   * @param aInput the user input
   * @param aRepresentations the list of paint representations valid for search result
   * @param aChoice the choice
   * @param aMode the mode
   * @param aView the active view
   */
  public void select(ALspSelectInput aInput, Set<TLspPaintRepresentation> aRepresentations, TLspSelectChoice aChoice,
                     TLspSelectMode aMode, ILspView aView) {

    // Several candidates are gathered only for rectangle input or the CHOOSE choice. A single
    // point click with DEFAULT yields at most the topmost hit.
    List<TLspDomainObjectContext> involved = selectionCandidates(aInput, aRepresentations, allowsMultiple(aInput, aChoice), aView);
    applySelection(aInput, aChoice, aMode, involved, aView);

  }

  private boolean allowsMultiple(ALspSelectInput aInput, TLspSelectChoice aChoice) {
    return aInput instanceof TLspSelectRectangleInput || aChoice == TLspSelectChoice.CHOOSE;
  }

  /**
   * Returns a list of objects that are candidates for a selection with the given input. Only the given paint
   * representations of the selectable layers in {@code aView} are searched.
   *
   * @param aInput the actual selection input
   * @param aRepresentations the list of paint representations valid for search result
   * @param aMultiple shall we search for a single match or for all candidates
   * @param aView   the view
   * @return if {@code aMultiple==true} <i>all</i> candidates in order from top to bottom, otherwise
   *         at most the topmost candidate.
   */
  public List<TLspDomainObjectContext> selectionCandidates(ALspSelectInput aInput, Set<TLspPaintRepresentation> aRepresentations, boolean aMultiple, ILspView aView) {
    // In 3D the candidates are ordered by depth and checked against the terrain. In 2D they are
    // ordered by paint order only.
    boolean is3D = aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    List<ILspPaintingOrder.PaintStep> list = collectPaintSteps(aView, aRepresentations);

    // get the painting order
    ILspPaintingOrder paintingOrder = aView.getPaintingOrder();

    // sort the paint steps in painting order
    Collections.sort(list, paintingOrder);

    // Fill a sorted set with these candidates
    Comparator<SelectionCandidate> comparator = is3D ? new
                                                               com.luciad.internal.view.lightspeed.controller.selection.DepthOrderComparator(list)
                                                           : new com.luciad.internal.view.lightspeed.controller.selection.PaintOrderComparator(list);
    Collection<SelectionCandidate> subset = new CandidateSet(comparator);
    SelectionCandidateCollector candidateRetriever = createCandidateCollector(aView, aInput, sensitivity, subset);
    // Walks from the topmost paint step down, so in 2D the first candidate found is the visible
    // one.
    for (int i = list.size() - 1; i >= 0; i--) {
      if (!is3D && subset.size() > 0 && !aMultiple) {
        // In case of 2D we can abort early if we have the first candidate. In case of 3D all candidates are needed
        // for the depth checks further below
        break;
      }

      final ILspPaintingOrder.PaintStep step = list.get(i);
      candidateRetriever.collectFromLayer((ILspInteractivePaintableLayer) step.getLayer(), step.getPaintRepresentationState());
    }

    //dump list for debugging
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("Selection candidates are ");
      for (SelectionCandidate internal : subset) {
        sLogger.debug("   " + internal.getObject().toString());
      }
    }

    // Nothing was touched. Every mode then returns an empty list.
    if (subset.isEmpty()) {
      return Collections.emptyList();
    }

    if (is3D) {
      if (aInput instanceof TLspSelectPointInput) {
        TLspContext context = new TLspContext(null, aView);
        Rectangle selectionRectangle = getSelectionRectangle(aInput);
        if (!aMultiple) {
          SelectionCandidate first_hit = subset.iterator().next();
          //If the object is an overlay object, or is an object which is supposed to cover the terrain, then it is valid to select
          if (first_hit.isDraping() || first_hit.getDepth() == 0 || first_hit.isOverlay()) {
            return Collections.singletonList(first_hit);
          } else {
            // check if the object is not behind the terrain
            double z = getTerrainDepth(aView, selectionRectangle, context);
            // NaN depth means no usable terrain depth, so the hit is kept. The MAX_VALUE returned
            // by getTerrainDepth is not NaN, so it goes through the comparison and keeps every
            // depth below it.
            if (!Double.isNaN(z)) {
              // Smaller view depth is closer to the camera. A hit with depth more than the
              // precision margin beyond the terrain depth lies behind the terrain and is dropped.
              if (first_hit.getDepth() - z < DEPTH_MARGIN) {
                return Collections.singletonList(first_hit);
              } else {
                return Collections.emptyList();
              }
            } else {
              return Collections.singletonList(first_hit);
            }
          }

        } else {
          double z = getTerrainDepth(aView, selectionRectangle, context);
          // delete all the objects that are behind the terrain.
          if (!Double.isNaN(z)) {
            // Keeps the depth-sorted order of the candidates that survive, because filterByDepth
            // iterates the sorted set.
            subset = filterByDepth(z, subset);
          }
        }
      } else if (aInput instanceof TLspSelectRectangleInput && !aMultiple) {
        // select the first element in single select mode in 3D
        SelectionCandidate first_hit = subset.iterator().next();
        return Collections.singletonList(first_hit);
      }
    } else if (!aMultiple) {
      SelectionCandidate first_hit = subset.iterator().next();
      return Collections.singletonList(first_hit);
    }

    // return the list
    return new ArrayList<>(subset);
  }

  private Rectangle getSelectionRectangle(ALspSelectInput aInput) {
    if (aInput instanceof TLspSelectRectangleInput) {
      return ((TLspSelectRectangleInput) aInput).getRectangle();
    }
    // A point input is treated as a 1x1 pixel rectangle, so its center is offset by half a pixel
    // from the click point.
    return new Rectangle(aInput.getLastViewPoint().x, aInput.getLastViewPoint().y, 1, 1);
  }

  /**
   * Package-private factory, so the collector can be replaced without changing
   * selectionCandidates.
   */
  SelectionCandidateCollector createCandidateCollector(ILspView aView, ALspSelectInput aInput, double aSensitivity, Collection<SelectionCandidate> aSubset) {
    return new SelectionCandidateCollector(aSubset, aView, aInput, aSensitivity);
  }

  /**
   * Only keeps the objects that are draped, in the overlay, or above or on the terrain.
   */
  private Collection<SelectionCandidate> filterByDepth(double aZ, Collection<SelectionCandidate> aSubset) {
    Collection<SelectionCandidate> result = new ArrayList<SelectionCandidate>(aSubset.size());
    for (SelectionCandidate candidate : aSubset) {
      // Kept when the depth is at most 7e-5 above the terrain depth. A candidate with depth
      // 0.50006 still passes against terrain at 0.5.
      if (candidate.isDraping() || candidate.isOverlay() || candidate.getDepth() - aZ < DEPTH_MARGIN) {
        result.add(candidate);
      }
    }
    return result;
  }

  /**
   * Return the depth of the terrain at the point that has been selected. Returns {@code Double.MAX_VALUE} if there is
   * no terrain support, no draping on terrain, or no terrain point was found.
   */
  private double getTerrainDepth(ILspView aView, Rectangle aSelectionBounds, TLspContext aContext) {
    ILspTerrainSupport terrainSupport = aView.getServices().getTerrainSupport();
    if (terrainSupport != null) {
      if (!terrainSupport.isDrapingOnTerrain()) {
        return Double.MAX_VALUE;
      }
      // The view point uses z = 0. The terrain support resolves it to the terrain point under the
      // center of the selection.
      final TLcdXYZPoint point = new TLcdXYZPoint(aSelectionBounds.getCenterX(), aSelectionBounds.getCenterY(), 0);
      ILcdPoint worldPoint = terrainSupport.getPointOnTerrain(point, aContext);
      if (worldPoint == null) {
        return Double.MAX_VALUE;
      }
      // Reuses the same point object to receive the view coordinates of the terrain hit. Its z is
      // the view depth of that hit.
      aView.getViewXYZWorldTransformation().worldPoint2ViewSFCT(worldPoint, point);
      return point.getZ();
    } else {
      return Double.MAX_VALUE;
    }
  }


  private List<ILspPaintingOrder.PaintStep> collectPaintSteps(ILspView aView, Set<TLspPaintRepresentation> aPaintRepresentations) {
    // collect a list of paint steps
    List<ILspPaintingOrder.PaintStep> paintSteps = new ArrayList<ILspPaintingOrder.PaintStep>();

    // Compute for each selectable layer the paint steps of the requested paint representations.
    for (Enumeration layers = aView.layers(); layers.hasMoreElements();) {
      ILspLayer layer = (ILspLayer) layers.nextElement();
      if (!layer.isVisible() ||
          !layer.isSelectable() ||
          !layer.isSelectableSupported()) {
        // layer cannot be selected
        continue;
      }

      if (layer instanceof ILspInteractivePaintableLayer) {
        Collection<TLspPaintRepresentation> reps = layer.getPaintRepresentations();
        for (TLspPaintRepresentation pr : reps) {
          if (layer.isVisible(pr) && aPaintRepresentations.contains(pr)) {
            // Each selectable representation gets a REGULAR step. It also gets SELECTED and EDITED
            // steps where supported, so objects drawn in any of these states can be picked.
            paintSteps.add(new ILspPaintingOrder.PaintStep(layer, TLspPaintRepresentationState.getInstance(pr, TLspPaintState.REGULAR)));
            if (layer.isSelectableSupported()) {
              paintSteps.add(new ILspPaintingOrder.PaintStep(layer, TLspPaintRepresentationState.getInstance(pr, TLspPaintState.SELECTED)));
            }
            if (layer.isEditableSupported()) {
              paintSteps.add(new ILspPaintingOrder.PaintStep(layer, TLspPaintRepresentationState.getInstance(pr, TLspPaintState.EDITED)));
            }
          }
        }
      }
    }
    return paintSteps;
  }

  /**
   * Applies the selection to the given candidates.
   * <p>
   * The specified {@code mode} indicates whether this is an addition, replacement,
   * removal, or inversion of the selection. The candidates are passed to the
   * {@link ILspSelectionCandidateHandler} registered for the given choice.
   *
   * @param aInput   the user action triggering this selection operation
   * @param aMode    one of {@link TLspSelectMode#ADD}, {@link TLspSelectMode#REPLACE}, {@link TLspSelectMode#REMOVE},
   *                 {@link TLspSelectMode#INVERT}, or {@link TLspSelectMode#NO_CHANGE}.
   */
  protected void applySelection(ALspSelectInput aInput, TLspSelectChoice aChoice, TLspSelectMode aMode, List<TLspDomainObjectContext> aSelectionCandidates, ILspView aView) {
    // Returns before REPLACE clears anything, so NO_CHANGE leaves every layer's selection
    // untouched.
    if (aMode == TLspSelectMode.NO_CHANGE) {
      // the mode is no change. Hence this method does nothing
      return;
    }

    // Insertion-ordered set, so change events are fired once per layer, in the order of the view's
    // layers.
    Set<ILspLayer> changedLayers = new LinkedHashSet<ILspLayer>();

    if (aMode == TLspSelectMode.REPLACE) {
      // Clear all selection. So we can simply add those we want.
      for (Enumeration enumlayers = aView.layers(); enumlayers.hasMoreElements();) {
        ILspLayer layer = (ILspLayer) enumlayers.nextElement();
        changedLayers.add(layer);
        // Clears every layer in the view, not only the searched ones, so REPLACE drops selections
        // in layers that were not hit. Events are collected and fired only after the handler runs.
        layer.clearSelection(1);
      }
    }

    final ILspSelectionCandidateHandler handler = selectionHandlers.get(aChoice);
    if (handler != null) {
      handler.handleSelectionCandidates(aInput, aMode, aView, aSelectionCandidates);
    } else {
      sLogger.warn("No selection candidate handler available for TLspSelectChoice " + aChoice);
    }

    // Fire the collected selection change events.
    for (ILspLayer changedLayer : changedLayers) {
      // Fired after the handler, so clearing and reselecting end up as the collected changes of a
      // single round per layer.
      changedLayer.fireCollectedSelectionChanges();
    }
  }

  /**
   * Returns whether the specified layer is possibly selectable.
   *
   * @param aLayer a layer
   * @return {@code true}, if the layer is possibly selectable, {@code false} otherwise.
   */
  static boolean isLayerSelectable(ILspLayer aLayer) {
    return aLayer.isSelectableSupported() && aLayer.isSelectable() && aLayer.getModel() != null;
  }

  /**
   * Returns whether the specified layer is visible.
   * <p/>
   * Simply returns the value of {@link ILspLayer#isVisible()}.
   *
   * @param aLayer the layer
   * @return whether the layer is visible.
   */
  static boolean isLayerVisible(ILspLayer aLayer) {
    return aLayer.isVisible();
  }

}
