/*
 * Wraps another placement evaluator so that a label that gets no placement takes the labels
 * collected for it down with it. Placements applied through placementApplied are remembered per
 * label. When noPlacementApplied fires, the label is marked removed, and so is each label the
 * dependency collector reports, recursively. Each removed label's remembered placement is pulled
 * from the placed list and from the conflict checker. Later evaluations of any removed label fail
 * without asking the delegate.
 */
package com.luciad.view.lightspeed.label.placement;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.labeling.algorithm.LabelLocationCollector;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DependencyPlacementEvaluator implements PlacementEvaluator {
  private final PlacementEvaluator delegate;
  private final LabelLocationCollector dependency;
  private final ILspLabelConflictChecker context;
  /**
   * Labels already taken out. It is checked before delegating, and it also serves as the visited
   * set that ends the recursion.
   */
  private final Set<TLspLabelID> removedLabels = new HashSet<TLspLabelID>();
  /**
   * The last placement applied for each label, kept so that a removed label's placement can be
   * found and withdrawn.
   */
  private final Map<TLspLabelID, com.luciad.view.lightspeed.label.TLspLabelPlacement> placements =
          new HashMap<TLspLabelID, com.luciad.view.lightspeed.label.TLspLabelPlacement>();
  private final PlacementContext placer;
  private final ILspView view;

  public DependencyPlacementEvaluator(PlacementEvaluator delegate, LabelLocationCollector aDependency,
                                      ILspLabelConflictChecker aContext,
                                      PlacementContext aPlacer, ILspView view) {
    this.delegate = delegate;
    this.dependency = aDependency;
    this.context = aContext;
    this.placer = aPlacer;
    this.view = view;
  }

  @Override
  public PlacementResult evaluatePlacement(com.luciad.view.lightspeed.label.TLspLabelPlacement placement, ILspLabelConflictChecker.Conflict candidate,
                                           List<com.luciad.view.lightspeed.label.TLspLabelPlacement> placedLabels,
                                           ALspLabelLocations locationList) {
    TLspLabelID label = placement.getLabelID();

    // A removed label gets no new position, even if the delegate would have accepted one.
    if (removedLabels.contains(label)) {
      return PlacementResult.FAILED;
    }

    return delegate.evaluatePlacement(placement, candidate, placedLabels, locationList);
  }

  @Override
  public void placementApplied(com.luciad.view.lightspeed.label.TLspLabelPlacement placement, List<com.luciad.view.lightspeed.label.TLspLabelPlacement> placedLabels,
                               ALspLabelLocations aLabels) {
    // The delegate runs first, then the placement is recorded; a second placement for the same
    // label replaces the earlier entry.
    delegate.placementApplied(placement, placedLabels, aLabels);
    TLspLabelID label = placement.getLabelID();
    placements.put(label, placement);
  }

  @Override
  public void noPlacementApplied(TLspLabelID candidate, List<com.luciad.view.lightspeed.label.TLspLabelPlacement> placedLabels,
                                 ALspLabelLocations aLabels) {
    delegate.noPlacementApplied(candidate, placedLabels, aLabels);
    // The failed label itself also enters removedLabels here, so any later evaluation of it fails.
    removeDependentLabels(candidate, placedLabels, context);
  }

  private void removeDependentLabels(TLspLabelID candidate, List<com.luciad.view.lightspeed.label.TLspLabelPlacement> placedLabels, ILspLabelConflictChecker aContext) {
    // With no collector nothing is removed, not even the failed label, so the evaluator then
    // behaves exactly like its delegate.
    if (dependency == null) {
      return;
    }

    // Stops cycles: if A collects B and B collects A, the second visit of A returns here instead
    // of recursing forever.
    if (removedLabels.contains(candidate)) {
      return;
    }

    removedLabels.add(candidate);
    com.luciad.view.lightspeed.label.TLspLabelPlacement lspLabel = placements.get(candidate);
    // Only a label placed earlier has something to withdraw; its placement leaves both the
    // caller's placed list and the conflict checker, so it no longer counts as placed.
    if (lspLabel != null) {
      placements.remove(candidate);
      placedLabels.remove(lspLabel);
      aContext.removePlacement(lspLabel);
    }
    List<TLspLabelID> dependentLabels = new ArrayList<TLspLabelID>();
    TLspContext ref = placer.getLayerViewRef(candidate.getLayer(), view);
    TLspPaintState style = placer.getStyle(candidate, view);

    // The collector fills dependentLabels using the candidate's layer context and paint style;
    // each label it finds goes through this same routine, depth first.
    dependency.collectLocations(candidate, style, ref, dependentLabels);
    for (TLspLabelID dependentLabel : dependentLabels) {
      removeDependentLabels(dependentLabel, placedLabels, aContext);
    }
  }
}
