/*
 * Lets a discrete labeling algorithm ask, for each placement it tries, whether to apply it, keep
 * it as a fallback, move on to the next candidate or give up on the label. Two callbacks then
 * report the outcome: placementApplied when a placement was applied, noPlacementApplied when the
 * label ends up unplaced. Every method receives the placements and label locations applied so far,
 * so an evaluator can judge each label against the ones already placed.
 */
package com.luciad.view.lightspeed.label.algorithm.discrete;

import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.List;

/**
 * Judges the placements that a discrete labeling algorithm tries for a label, and hears which
 * placement was applied.
 */
public interface ILspLabelPlacementEvaluator {

  /**
   * What to do with a tried placement.
   */
  enum PlacementResult {
    /**
     * Apply this placement.
     */
    SUCCESS,
    /**
     * Apply this placement if no later one succeeds.
     */
    FALLBACK,
    /**
     * Do not apply this placement; try the next one.
     */
    TRY_NEW_PLACEMENT,
    /**
     * Do not place the label at all.
     */
    FAILED
  }

  /**
   * @param aPlacement             the tried placement
   * @param aConflict              its conflict with the view, the placed labels and the obstacles, or null
   * @param aPlacements            the placements applied so far
   * @param aCurrentLabelLocations the locations of the labels placed so far
   */
  PlacementResult evaluatePlacement(TLspLabelPlacement aPlacement, ILspLabelConflictChecker.Conflict aConflict,
                                    List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations);

  /**
   * Receives the placement that was applied, with the placements and label locations of the labels
   * placed so far.
   */
  void placementApplied(TLspLabelPlacement aPlacement, List<TLspLabelPlacement> aPlacements,
                        ALspLabelLocations aCurrentLabelLocations);

  /**
   * Takes the label id rather than a placement, because no placement exists for a label that was
   * not placed.
   */
  void noPlacementApplied(TLspLabelID aLabel, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations);
}
