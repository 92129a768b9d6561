package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;
import com.luciad.view.labeling.core.evaluation.EvaluationResult;
import com.luciad.view.labeling.core.evaluation.PlacementEvaluator;

import java.util.List;

/**
 * Evaluates {@link LabelPlacement} instances with the rules which are specific to the PathLabelingAlgorithms.
 */
class PathPlacementEvaluator implements PlacementEvaluator {

  @Override
  public EvaluationResult evaluatePlacement( LabelPlacement aLabelPlacement, VisibilityFlags aVisibilityFlags, List<LabelPlacement> aLabelPlacements ) {

    // Without visibility flags the first candidate is accepted.
    if ( aVisibilityFlags == null ) {
      // If we have no visibility flags, we choose the first fitting placement.
      return EvaluationResult.SUCCESS;
    }

    if ( !aVisibilityFlags.getCollisionFree() || aVisibilityFlags.getClipped() || aVisibilityFlags.getInteractive() ) {
      // We only want placements which are entirely within the view bounds, don't have collisions and aren't interactive.
      return EvaluationResult.TRY_NEW_PLACEMENT;
    }

    return EvaluationResult.SUCCESS;
  }

  @Override
  public void placementApplied( LabelPlacement aLabelPlacement, List<LabelPlacement> aLabelPlacements ) {
  }

  @Override
  public void noPlacementApplied( CollectedLabel aLabel, List<LabelPlacement> aLabelPlacements ) {
  }
}
