package com.luciad.view.placement;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;

import java.util.List;

/**
 * This interface allows specializing the normal placement process from application code.
 */
public interface PlacementHandler {

  /**
   * Evaluate the placement candidate.
   * Implementing this method allows to alter the outcome of the label placement algorithm by overriding the result of the evaluation.
   * @param aPlacement the placement to evaluate
   * @param aBaseVisibilityFlags the base visibility flags of the placement.
   * @param aPlacementsHistory the previously made placements.
   * @return A result of the evaluation: success, failure, fallback or try a new placement
   */
  PlacementResult evaluatePlacement( TLcdLabelPlacement aPlacement, VisibilityFlags aBaseVisibilityFlags, List<TLcdLabelPlacement> aPlacementsHistory );

  /**
   * Notification method, which is called whenever a specific label has been placed.
   * @param aAppliedPlacement the placement that has been applied
   * @param aPlacementsHistory the previously made placements.
   */
  void placementApplied( TLcdLabelPlacement aAppliedPlacement, List<TLcdLabelPlacement> aPlacementsHistory );

  /**
   * Notification method, which is called whenever a specific label could not be placed.
   * @param aCollectedLabel The label for which no placement was applied.
   * @param aPlacementsHistory the previously applied placements.
   */
  void noPlacementApplied( CollectedLabel aCollectedLabel, List<TLcdLabelPlacement> aPlacementsHistory );
}
