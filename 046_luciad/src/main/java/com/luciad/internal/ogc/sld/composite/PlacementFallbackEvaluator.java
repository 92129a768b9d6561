/*
 * Wraps a PlacementEvaluator and changes only one answer. When the delegate returns
 * TRY_NEW_PLACEMENT, FALLBACK is returned instead. Every other result is returned as it is, and
 * both placement notifications are forwarded unchanged.
 */
package com.luciad.internal.ogc.sld.composite;

import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.placement.PlacementEvaluator;
import com.luciad.view.lightspeed.label.placement.PlacementResult;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.render.label.LabelReference;

import java.util.List;

class PlacementFallbackEvaluator implements PlacementEvaluator {

  /**
   * The wrapped instance.
   */
  private PlacementEvaluator delegate;

  PlacementFallbackEvaluator(PlacementEvaluator aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public PlacementResult evaluatePlacement(TLspLabelPlacement aPlacingLabel, ILspLabelConflictChecker.Conflict aFlags, List<TLspLabelPlacement> aPlacedLabels, ALspLabelLocations aPlacementParams) {
    PlacementResult result = delegate.evaluatePlacement(aPlacingLabel, aFlags, aPlacedLabels, aPlacementParams);

    // For example, a delegate answer of TRY_NEW_PLACEMENT comes out as FALLBACK, while any other
    // answer is passed through.
    if (result == PlacementResult.TRY_NEW_PLACEMENT) {
      return PlacementResult.FALLBACK;
    }

    return result;
  }

  @Override
  public void placementApplied(TLspLabelPlacement aPlacingLabel, List<TLspLabelPlacement> aPlacedLabels, ALspLabelLocations aPlacementParams) {
    // Notifications are forwarded as they are, so the delegate sees the same applied and unapplied
    // placements as the caller.
    delegate.placementApplied(aPlacingLabel, aPlacedLabels, aPlacementParams);
  }

  @Override
  public void noPlacementApplied(LabelReference aPlacingLabel, List<TLspLabelPlacement> aAllLabels, ALspLabelLocations aPlacementParams) {
    delegate.noPlacementApplied(aPlacingLabel, aAllLabels, aPlacementParams);
  }

}
