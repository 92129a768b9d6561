/*
 * Decides what to do with a conflicting placement using both the conflict and the label's distance
 * from the context. No conflict is accepted. A label whose distance is at most maxDistance falls
 * back whatever the conflict. Otherwise the same right-only rule as in DefaultPlacementEvaluator
 * applies. The callbacks keep no state.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;

import java.util.List;

/**
 * Evaluator that falls back for labels at or below a threshold.
 */
class ThresholdPlacementEvaluator implements PlacementEvaluator {
  private final int maxDistance;
  private final PlacementContext context;
  private final ILspView view;

  public ThresholdPlacementEvaluator(int aMaximumDistance, PlacementContext aPlacementContext, ILspView aView2) {
    maxDistance = aMaximumDistance;
    context = aPlacementContext;
    view = aView2;
  }

  @Override
  public PlacementResult evaluatePlacement(TLspLabelPlacement label, ILspLabelConflictChecker.Conflict labelFlags, List<TLspLabelPlacement> placedLabels, ALspLabelLocations evaluationParams) {
    if (labelFlags == null) {
      return PlacementResult.SUCCESS;
    } else {
      double distance = context.getDistance(label.getLabelID(), view);
      // Example: with maxDistance 50, a distance of 50 falls back, while 50.5 goes on to the side
      // checks; the int limit is compared as a double.
      if (distance <= maxDistance) {
        return PlacementResult.FALLBACK;
      } else if (labelFlags.isRightAllowed() && !labelFlags.isTopAllowed() && !labelFlags.isBottomAllowed()) {
        return PlacementResult.FALLBACK;
      } else {
        return PlacementResult.TRY_NEW_PLACEMENT;
      }
    }
  }

  @Override
  public void placementApplied(TLspLabelPlacement label, List<TLspLabelPlacement> placedLabels, ALspLabelLocations evaluationParams) {
  }

  @Override
  public void noPlacementApplied(com.luciad.view.lightspeed.painter.label.TLspLabelID aSource, List<TLspLabelPlacement> placedLabels, ALspLabelLocations evaluationParams) {
  }
}
