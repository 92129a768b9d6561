package com.luciad.view.labeling.algorithm.discrete;

import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.util.List;

/**
 * A label placement evaluator that allows the client to customize the positioning of labels. When a label placement is validated
 * as non-conflicting in a conflict checker, this evaluator can further customize the placement.
 */
public interface ILcdLabelPlacementEvaluator {

  /**
   * The result of the {@link #evaluatePlacement evaluatePlacement} method.
   */
  enum PlacementResult {
    /**
     * Indicates that the placement has been successfully validated.
     */
    SUCCESS,
    /**
     * Indicates that the original placement cannot be used, but the evaluator has generated a fallback placement that can be used instead.
     */
    FALLBACK,
    /**
     * Indicates that another placement candidate should be tested for conflicts.
     */
    TRY_NEW_PLACEMENT,
    /**
     * Indicates that the label should not be shown.
     */
    FAILED
  }

  /**
   * Evaluates the chosen label placement after the conflict checker has checked it for conflicts.
   * @param aLabelPlacement The label placement to evaluate.
   * @param aConflict the conflict detected by the conflict checker.
   * @param aPlacementHistory All placements made so far in the label placement process.
   * @return Result indicating whether the evaluation is a success, failure or whether it's
   * necessary to do an additional check against the conflict checker.
   */
  PlacementResult evaluatePlacement(TLcdLabelPlacement aLabelPlacement, ILcdLabelConflictChecker.Conflict aConflict, List<TLcdLabelPlacement> aPlacementHistory);

  /**
   * Notifies that the given label placement was applied.
   * @param aLabelPlacement The label placement that has been applied.
   * @param aPlacementHistory All placements made so far in the label placement process.
   */
  void placementApplied(TLcdLabelPlacement aLabelPlacement, List<TLcdLabelPlacement> aPlacementHistory);

  /**
   * Notifies that no placement was applied for the given label.
   * @param aLabelInfo The label information that was not placed
   * @param aPlacementHistory All placements made so far in the label placement process.
   */
  void noPlacementApplied(TLcdCollectedLabelInfo aLabelInfo, List<TLcdLabelPlacement> aPlacementHistory);

}
