package com.luciad.internal.view.clip;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;
import com.luciad.view.labeling.core.placement.PlacementResult;
import com.luciad.view.labeling.core.placement.PlacementStrategy;

import java.util.List;

/**
 * PlacementStrategy for the greedy labeling algorithm.
 * Without visibility flags the placement succeeds.
 * Labels with a priority at or below the forced painting threshold fall back to the placement,
 * as do placements that are collision free, not clipped and not interactive.
 * Otherwise a different placement is tried.
 */
class PlacementEvaluator implements PlacementStrategy {

  private GreedyLabelSettings settings;

  public PlacementEvaluator (GreedyLabelSettings aData) {
      settings = aData;
  }

  /**
   * Decides whether this placement should be applied, applied as a fallback or not applied. Uses the GreedyLabelSettings
   * this evaluator was initialized with.
   */
  @Override
  public PlacementResult evaluatePlacement(LabelPlacement aPlacement, VisibilityFlags aVisibilityFlags, List<LabelPlacement> aPlacementsSoFar) {
    // Without visibility information there is nothing to check, so the placement is accepted.
    if (aVisibilityFlags == null) {
      return PlacementResult.SUCCESS;
    }
    Integer priority = aPlacement.getOwner().getPriority();
    // A null priority never counts as forced, so such labels always go through the visibility
    // check.
    if (priority != null && priority <= settings.getForcedPaintingThresholdPriority()) {
      return PlacementResult.FALLBACK;
    }
    // Even a fully visible placement is only a fallback, so the search can still look at further
    // placements.
    if (aVisibilityFlags.getCollisionFree() && !aVisibilityFlags.getClipped() && !aVisibilityFlags.getInteractive()) {
      return PlacementResult.FALLBACK;
    }
    return PlacementResult.TRY_NEW_PLACEMENT;
  }

  @Override
  public void placementApplied(LabelPlacement aPlacement, List<LabelPlacement> aPlacementsSoFar) {
    // nothing to do
  }

  @Override
  public void noPlacementApplied(CollectedLabel aLabel, List<LabelPlacement> aPagedPlacement) {
    // nothing to do
  }

}
