package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;
import com.luciad.view.labeling.core.evaluation.EvaluationResult;
import com.luciad.view.labeling.core.evaluation.PlacementEvaluator;

import java.util.List;
import java.util.Map;

class CompositePlacementEvaluator implements PlacementEvaluator {
  private Map<LabelingAlgorithmSettings, PlacementEvaluator> evaluators;
  private String delegateKey;

  CompositePlacementEvaluator(Map<LabelingAlgorithmSettings, PlacementEvaluator> aEvaluators, String aDelegateKey) {
    evaluators = aEvaluators;
    delegateKey = aDelegateKey;
  }

  public EvaluationResult evaluatePlacement(LabelPlacement aLabelPlacement, VisibilityFlags aFlags, List<LabelPlacement> aPlacements) {
    // Find the algorithm used for creating the given place that contains the placement
    LabelingAlgorithmSettings delegate = (LabelingAlgorithmSettings) aLabelPlacement.getOwner().getProperties().get(delegateKey);
    // Return the result of the evaluator used by that algorithm.
    PlacementEvaluator evaluator = evaluators.get(delegate);
    // Labels without a known delegate are never accepted here; a new placement is always tried
    // instead.
    if (evaluator != null) {
      return evaluator.evaluatePlacement(aLabelPlacement, aFlags, aPlacements);
    } else {
      return EvaluationResult.TRY_NEW_PLACEMENT;
    }
  }

  public void placementApplied(LabelPlacement aLabelPlacement, List<LabelPlacement> aPlacements) {
    // Find the algorithm used for creating the given place that contains the placement
    LabelingAlgorithmSettings delegate = (LabelingAlgorithmSettings) aLabelPlacement.getOwner().getProperties().get(delegateKey);
    PlacementEvaluator evaluator = evaluators.get(delegate);
    if (evaluator != null) {
      evaluator.placementApplied(aLabelPlacement, aPlacements);
    }
  }

  public void noPlacementApplied(CollectedLabel aCollectedLabel, List<LabelPlacement> aPlacements) {
    // Find the algorithm used for creating the given place that contains the placement
    LabelingAlgorithmSettings delegate = (LabelingAlgorithmSettings) aCollectedLabel.getProperties().get(delegateKey);
    PlacementEvaluator evaluator = evaluators.get(delegate);
    if (evaluator != null) {
      evaluator.noPlacementApplied(aCollectedLabel, aPlacements);
    }
  }
}
