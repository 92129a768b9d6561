/*
 * Decides what to do with a candidate label placement based on the conflict it reports. No
 * conflict is accepted. A conflict that leaves only the right side allowed falls back. Every other
 * conflict asks for another candidate. The applied and not-applied callbacks keep no state.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;

import java.util.List;

/**
 * Default placement evaluator.
 */
class DefaultPlacementEvaluator implements PlacementEvaluator {

  @Override
  public PlacementResult evaluatePlacement(TLspLabelPlacement label, ILspLabelConflictChecker.Conflict labelFlags, List<TLspLabelPlacement> placedLabels, ALspLabelLocations evaluationParams) {
    if (labelFlags == null) {
      return PlacementResult.SUCCESS;
    } else if (labelFlags.isRightAllowed() && !labelFlags.isTopAllowed() && !labelFlags.isBottomAllowed()) {
      return PlacementResult.FALLBACK;
    } else {
      return PlacementResult.TRY_NEW_PLACEMENT;
    }
  }

  @Override
  public void placementApplied(TLspLabelPlacement label, List<TLspLabelPlacement> placedLabels, ALspLabelLocations evaluationParams) {
  }

  @Override
  public void noPlacementApplied(com.luciad.view.lightspeed.painter.label.TLspLabelID label, List<TLspLabelPlacement> placedLabels, ALspLabelLocations evaluationParams) {
  }
}
