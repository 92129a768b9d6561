/*
 * Judges each candidate placement from its conflict flags alone; the existing labels and locations
 * are not consulted, and both callbacks keep no state.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.List;

/**
 * Evaluates label placements based on their label flags
 */
class DefaultPlacementEvaluator2 implements PlacementEvaluator {

  @Override
  public PlacementResult evaluatePlacement(com.luciad.view.lightspeed.label.TLspLabelPlacement newLabel, ILspLabelConflictChecker.Conflict flags, List<com.luciad.view.lightspeed.label.TLspLabelPlacement> existingLabels, ALspLabelLocations params) {
    // No conflict flags means the candidate is accepted, and placeLabel stops trying further
    // candidates.
    if (flags == null) {
      return PlacementResult.SUCCESS;
    }

    // A conflict that allows only the right side is a fallback; placeLabel keeps the first one and
    // uses it if nothing succeeds.
    if (flags.isRightAllowed() && !flags.isTopAllowed() && !flags.isBottomAllowed()) {
      return PlacementResult.FALLBACK;
    }

    // Keep searching; placeLabel reports a conflict failure if a top- or bottom-allowed conflict
    // was last seen.
    return PlacementResult.TRY_NEW_PLACEMENT;
  }

  @Override
  public void placementApplied(com.luciad.view.lightspeed.label.TLspLabelPlacement location, List<com.luciad.view.lightspeed.label.TLspLabelPlacement> existingLabels, ALspLabelLocations params) {
  }

  @Override
  public void noPlacementApplied(TLspLabelID source, List<com.luciad.view.lightspeed.label.TLspLabelPlacement> existingLabels, ALspLabelLocations params) {
  }

}
