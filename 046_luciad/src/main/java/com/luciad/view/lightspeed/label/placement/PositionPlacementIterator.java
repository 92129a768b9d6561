/*
 * Yields candidate placements for a label at fixed positions. The first candidate, index -1, is
 * the location computed from the label's own style. It is used only when the strategy enables it,
 * the style is known, and the location provider accepts it. Indices 0 up to maxCount minus 1 come
 * from the location provider. A placement handle is held while each candidate is computed. hasNext
 * computes the candidate and keeps it pending until next or takePendingPlacement takes it.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.samples.lightspeed.labeling.support.LabelGeometryFactory;
import com.luciad.internal.view.label.placement.LabelPlacementHandle;
import com.luciad.internal.view.atmosphere.label.placement.PlacementHandleFactory;
import com.luciad.internal.view.atmosphere.labeling.RenderContext;
import com.luciad.internal.view.atmosphere.labeling.algorithm.path.PlacementMode;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.labeling.options.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.ParentResolver;
import com.luciad.view.lightspeed.painter.label.location.LabelGeometry;

import java.util.Iterator;
import java.util.Map;

class PositionPlacementIterator implements Iterator {
  /**
   * The smaller of the provider's count for this label and the strategy's limit, or 0 for labels
   * whose placement mode is NO_PLACEMENT.
   */
  private int maxCount;
  private final TLspLabelID label;
  private final ParentResolver parentResolver;
  private final ILspView view;
  private final PlacementContext context;
  private final ALspLabelLocations placementParams;
  /**
   * Stays null unless the label is visible or has no placement; while it is null the
   * shape-location attempt is skipped.
   */
  private LabelOptions labelShape;
  private TLspLabelPlacement pendingPlacement;
  private int candidateIndex;
  private ILcd3DEditableBounds boundsShape;
  final PlacementStrategy strategy;

  PositionPlacementIterator(PlacementStrategy aIteratorKind, TLspLabelID aLabel, ALspLabelLocations aPlacementParams,
                            PlacementContext aContext, ILspView aView2) {
    strategy = aIteratorKind;

    candidateIndex = -1;
    label = aLabel;
    context = aContext;
    placementParams = aPlacementParams;
    view = aView2;

    parentResolver = LabelGeometryFactory.getParentResolver(label);

    TLspPaintState labelStyle = context.getLabelStyle(aLabel, aView2);
    // Example: a provider count of 8 with a strategy limit of 4 gives 4 candidates from the
    // provider.
    maxCount = Math.min(strategy.locationProvider.getMaxLocationCount(aLabel, labelStyle, context, aView2),
                        strategy.maxLocationCount);

    // Labels without placement get no candidate locations.
    Map<String, Object> parameters = context.getPlacementParameters(aLabel);
    // The parameters map must already exist for this label; a null map throws a
    // NullPointerException here.
    Object placementMode = parameters.get("placementModeKey");
    if (placementMode == PlacementMode.NO_PLACEMENT) {
      maxCount = 0;
    }

    // The label's own style is only used for visible labels or labels without placement.
    if (context.getLabelState(aLabel, aView2).isVisible() || placementMode == PlacementMode.NO_PLACEMENT) {
      labelShape = context.getLabelState(aLabel, aView2).getStyle();
    }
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

    // The field is advanced after its value is read, so the first call works on -1, and a call
    // reaching maxCount ends the iteration. With maxCount 0, the first call still runs the shape
    // attempt because -1 is below 0, and the next call stops.
    int candidateIndex = this.candidateIndex++;
    if (candidateIndex >= maxCount) {
      return null;
    }

    TLspContext layerViewRef = context.getLayerViewRef(label.getLayer(), view);
    TLspPaintState labelStyle = context.getLabelStyle(label, view);
    LabelGeometry labelGeometry = LabelGeometryFactory.getLabelGeometry(label);
    // Acquire a placement handle for the label; it is released when done.
    LabelPlacementHandle labelPlacementHandle = PlacementHandleFactory.acquireContextNoLocation(label, labelGeometry, placementParams,
                                                                                                labelStyle, layerViewRef);

    labelPlacementHandle.setPlacementData(((RenderContext) context).getPlacementData());
    try {
      if (candidateIndex != -1) {
        // A null location from the provider ends the iteration, since hasNext then reports false.
        return strategy.locationProvider.getLocation(label, candidateIndex, placementParams, labelStyle, context, view);
      }

      // The first attempt uses the label's own location, if enabled and available.
      if (!strategy.isShapeLocationEnabled() || labelShape == null) {
        // The recursive call takes the next index, 0; this call's handle stays held until its own
        // finally block runs.
        return findNextPlacement();
      }

      try {
        if (boundsShape == null) {
          boundsShape = new TLcdXYZBounds();
        }
        double angle = parentResolver.computeLocation(label, labelShape, placementParams, labelStyle, layerViewRef, boundsShape);
        TLspLabelPlacement candidatePlacement = new TLspLabelPlacement(
            label, labelShape,
            true,
            boundsShape.getLocation().getX(), boundsShape.getLocation().getY(),
            boundsShape.getWidth(), boundsShape.getHeight(),
            angle
        );

        // see whether this location is acceptable
        if (strategy.locationProvider.isValidLocation(candidatePlacement, placementParams, labelStyle, context, view)) {
          return candidatePlacement;
        } else {
          return findNextPlacement();
        }
      } catch (TLcdNoBoundsException e) {
        return findNextPlacement();
      }
    } finally {
      labelPlacementHandle.release();
    }
  }

  @Override
  public Object next() {
    return takePendingPlacement();
  }

}
