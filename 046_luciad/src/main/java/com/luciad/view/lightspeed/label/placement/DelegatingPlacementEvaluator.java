/*
 * Routes each evaluator call to the evaluator registered for the placer that owns the label. The
 * label's properties in the shared PlacementContext hold a PlacementSettings under the configured
 * key, and its placerType selects the evaluator from the map. Placers of different types can thus
 * share one placement pass while each keeps its own acceptance rules.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.List;
import java.util.Map;

/**
 * Delegating placement evaluator
 */
class DelegatingPlacementEvaluator implements PlacementEvaluator {

  private final String key;
  private final Map<AbstractLabelPlacer, PlacementEvaluator> evaluators;
  private final PlacementContext context;

  DelegatingPlacementEvaluator(Map<AbstractLabelPlacer, PlacementEvaluator> evaluators, PlacementContext context, String key) {
    this.key = key;
    this.evaluators = evaluators;
    this.context = context;
  }

  /**
   * Each label must carry a PlacementSettings under key, since placerType is read without a check;
   * a placer with no entry in the map gives null.
   */
  private PlacementEvaluator evaluatorFor(TLspLabelID label) {
    Map<Object, Object> o = context.getLabelProperties(label);
    PlacementSettings placementHelper = (PlacementSettings) o.get(key);
    PlacementEvaluator evaluator = evaluators.get(placementHelper.placerType);
    return evaluator;
  }

  @Override
  public PlacementResult evaluatePlacement(com.luciad.view.lightspeed.label.TLspLabelPlacement newLabel, ILspLabelConflictChecker.Conflict flags, List<com.luciad.view.lightspeed.label.TLspLabelPlacement> existingLabels, ALspLabelLocations params) {
    PlacementEvaluator evaluator = evaluatorFor(newLabel.getLabelID());
    // Without an evaluator the candidate is FAILED, which makes placeLabel stop trying candidates
    // for this label and discard any fallback.
    if (evaluator == null) {
      return PlacementResult.FAILED;
    }
    return evaluator.evaluatePlacement(newLabel, flags, existingLabels, params);
  }

  @Override
  public void placementApplied(com.luciad.view.lightspeed.label.TLspLabelPlacement newLabel, List<com.luciad.view.lightspeed.label.TLspLabelPlacement> existingLabels, ALspLabelLocations params) {
    PlacementEvaluator evaluator = evaluatorFor(newLabel.getLabelID());
    // Callbacks for labels with no routed evaluator are dropped.
    if (evaluator == null) {
      return;
    }
    evaluator.placementApplied(newLabel, existingLabels, params);
  }

  @Override
  public void noPlacementApplied(TLspLabelID source, List<com.luciad.view.lightspeed.label.TLspLabelPlacement> existingLabels, ALspLabelLocations params) {
    PlacementEvaluator evaluator = evaluatorFor(source);
    if (evaluator == null) {
      return;
    }
    evaluator.noPlacementApplied(source, existingLabels, params);
  }
}
