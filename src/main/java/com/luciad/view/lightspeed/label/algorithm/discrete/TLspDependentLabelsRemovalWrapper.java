/*
 * Wraps a discrete labeling algorithm so that a label that could not be placed takes the labels
 * depending on it down with it. The wrapping evaluator passes every call to the delegate's
 * evaluator and records each applied placement. When a label ends up unplaced, it is marked
 * failed, and its recorded placement is withdrawn from the placement list and the conflict
 * checker. The same is then repeated for each label the dependency provider lists. Later
 * evaluations of failed labels return `FAILED` without asking the delegate.
 */
package com.luciad.view.lightspeed.label.algorithm.discrete;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelDependencyProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Wrapper for discrete labeling algorithms. This wrapper removes dependent labels if a label could not be placed.</p>
 *
 * <p>In some applications it may be needed that certain labels are dependent on each other. For example, imagine a label
 * set that contains both the city name and the state name. If the city name is not shown, then it may not make sense to show the state name.
 * The {@link ILspLabelDependencyProvider} interface defines how labels depend on each other. This wrapper can then be enabled
 * to make the algorithm hide dependent labels.</p>
 */
public class TLspDependentLabelsRemovalWrapper extends ALspDiscreteLabelingAlgorithmWrapper {

  /**
   * Shared by all instances; used only for a trace message when a label iterator is created.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspDependentLabelsRemovalWrapper.class.getName());
  private ILspLabelDependencyProvider dependencyProvider;

  /**
   * The dependency provider may be null, in which case failed labels are never cascaded.
   */
  public TLspDependentLabelsRemovalWrapper(ALspDiscreteLabelingAlgorithm aDelegate, ILspLabelDependencyProvider aDependencyProvider) {
    super(aDelegate);
    dependencyProvider = aDependencyProvider;
  }

  public ILspLabelDependencyProvider getDependencyProvider() {
    return dependencyProvider;
  }

  public void setDependencyProvider(ILspLabelDependencyProvider aDependencyProvider) {
    dependencyProvider = aDependencyProvider;
  }

  @Override
  protected Iterator<TLspLabelID> createLabelIterator(List<TLspLabelID> aLabels, LabelContext aLabelContext,
                                                      ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    sLogger.trace("Using representation removal dependency wrapper.");
    return super.createLabelIterator(aLabels, aLabelContext, aConflictChecker, aView);
  }

  @Override
  protected ILspLabelPlacementEvaluator createLabelPlacementEvaluator(List<TLspLabelID> aLabels, LabelContext aLabelContext,
                                                                      ILspLabelConflictChecker aConflictChecker, ILspView aView) {
    ILspLabelPlacementEvaluator delegate = super.createLabelPlacementEvaluator(aLabels, aLabelContext, aConflictChecker, aView);
    // A new evaluator per run, so failed labels and applied placements from one run never carry
    // into the next.
    return new DependentLabelsRemovalEvaluator(delegate, dependencyProvider, aConflictChecker, aLabelContext, aView);
  }

  private static class DependentLabelsRemovalEvaluator implements ILspLabelPlacementEvaluator {
    private final ILspLabelPlacementEvaluator delegate;
    private final ILspLabelDependencyProvider dependencyProvider;

    private final ILspLabelConflictChecker conflictChecker;
    private final ILspLabelingAlgorithm.LabelContext labelContext;
    private final ILspView view;
    /**
     * Labels already handled as failed; used both to short-circuit evaluation and to stop repeated
     * work in the recursion.
     */
    private final Set<TLspLabelID> failedLabels = new HashSet<>();
    /**
     * The last applied placement of each label, kept so it can be withdrawn if the label later has
     * to go.
     */
    private final Map<TLspLabelID, TLspLabelPlacement> appliedPlacements = new HashMap<>();

    public DependentLabelsRemovalEvaluator(ILspLabelPlacementEvaluator aDelegate, ILspLabelDependencyProvider aDependencyProvider,
                                           ILspLabelConflictChecker aConflictChecker, ILspLabelingAlgorithm.LabelContext aLabelContext,
                                           ILspView aView) {
      delegate = aDelegate;
      dependencyProvider = aDependencyProvider;
      conflictChecker = aConflictChecker;
      labelContext = aLabelContext;
      view = aView;
    }

    @Override
    public PlacementResult evaluatePlacement(TLspLabelPlacement aPlacement, ILspLabelConflictChecker.Conflict aConflict, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
      TLspLabelID identifier = aPlacement.getLabelID();
      // A label marked failed is refused outright, whatever its conflict.
      if (failedLabels.contains(identifier)) {
        return PlacementResult.FAILED;
      } else {
        return delegate.evaluatePlacement(aPlacement, aConflict, aPlacements, aCurrentLabelLocations);
      }
    }

    @Override
    public void placementApplied(TLspLabelPlacement aPlacement, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
      // The delegate is informed first; the placement is recorded afterwards so it can be
      // withdrawn later.
      delegate.placementApplied(aPlacement, aPlacements, aCurrentLabelLocations);

      TLspLabelID identifier = aPlacement.getLabelID();
      appliedPlacements.put(identifier, aPlacement);
    }

    @Override
    public void noPlacementApplied(TLspLabelID aLabel, List<TLspLabelPlacement> aPlacements, ALspLabelLocations aCurrentLabelLocations) {
      delegate.noPlacementApplied(aLabel, aPlacements, aCurrentLabelLocations);

      // Cascading starts only after the delegate has handled the unplaced label.
      removeDependentLabels(aLabel, aPlacements, conflictChecker);
    }

    private void removeDependentLabels(TLspLabelID aLabel, List<TLspLabelPlacement> aPlacements, ILspLabelConflictChecker aConflictChecker) {
      // Without a provider, nothing is marked failed, so evaluation also never short-circuits.
      if (dependencyProvider == null) {
        return;
      }
      // Stops cycles and repeats: if A depends on B and B on A, the second visit of A returns
      // here.
      if (failedLabels.contains(aLabel)) {
        return;
      }
      failedLabels.add(aLabel);

      TLspLabelPlacement placement = appliedPlacements.get(aLabel);
      if (placement != null) { // label was placed, but now it needs to be removed
        appliedPlacements.remove(aLabel);
        // The placement is dropped from the map, the shared placement list and the conflict
        // checker together, so its space becomes free for other labels.
        aPlacements.remove(placement);
        aConflictChecker.removePlacement(placement);
      }

      List<TLspLabelID> labels = new ArrayList<>();
      TLspContext context = labelContext.getContext(aLabel.getLayer(), view);
      TLspPaintState paintState = labelContext.getPaintState(aLabel, view);
      // The provider fills the list with the labels that depend on this one.
      dependencyProvider.getDependingLabels(aLabel, paintState, context, labels);

      // Each dependent is handled the same way, so the removal follows chains of dependencies;
      // recursion depth grows with the length of a chain.
      for (TLspLabelID label : labels) {
        removeDependentLabels(label, aPlacements, aConflictChecker);
      }
    }
  }
}
