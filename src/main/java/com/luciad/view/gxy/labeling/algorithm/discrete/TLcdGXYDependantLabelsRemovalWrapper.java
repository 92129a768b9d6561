/*
 * Wraps a delegate discrete placement algorithm so that a label that gets no placement pulls its
 * dependants down with it. The superclass evaluator is wrapped in an evaluator that records each
 * applied placement by label identifier. When a label gets no placement, that label and,
 * recursively, every label the dependency provider reports for it are marked removed. Any
 * placement they already had is taken out of the placed list and the conflict checker. Later
 * placement attempts for marked labels fail at once. This state is kept per evaluator, and each
 * createLabelPlacementEvaluator call builds a fresh one.
 */
package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.algorithm.ILcdCollectedLabelInfoDependencyProvider;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;
import com.luciad.view.labeling.algorithm.discrete.ILcdLabelPlacementEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>A wrapper GXY discrete labeling algorithm that removes depending labels by wrapping an existing
 * &quot;delegate&quot; labeling algorithm.</p>
 *
 * <p>Two or more labels of a label collection may be <i>dependent</i>, in the sense that they represent
 * multiple aspects for the same object. If a label of an object in a set of depending labels has to be removed,
 * it makes sense to also remove the other labels of the same object.
 * </p>
 *
 * @see ILcdCollectedLabelInfoDependencyProvider
 */
public class TLcdGXYDependantLabelsRemovalWrapper extends ALcdGXYDiscretePlacementsLabelingAlgorithmWrapper {

  /**
   * Used only for the trace message in createLabelIterator.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYDependantLabelsRemovalWrapper.class.getName());

  /**
   * Set once in the constructor and handed to every evaluator this wrapper creates.
   */
  private ILcdCollectedLabelInfoDependencyProvider dependencyProvider;

  /**
   * Decorates the delegate evaluator, always notifying the delegate before doing its own
   * bookkeeping.
   */
  private static class DependentLabelsRemovalEvaluator implements ILcdLabelPlacementEvaluator {

    private ILcdLabelPlacementEvaluator delegate;

    private ILcdCollectedLabelInfoDependencyProvider dependencyProvider;

    private ILcdLabelConflictChecker boundsConflictChecker;

    private TLcdCollectedLabelInfoList labelInfoList;

    /**
     * Only grows during a run; it doubles as the visited set that stops the recursive removal from
     * looping.
     */
    private Set<TLcdLabelIdentifier> removedIdentifiers = new HashSet<TLcdLabelIdentifier>();

    /**
     * Holds the last placement applied per identifier, so a later removal can find and undo it.
     */
    private Map<TLcdLabelIdentifier, TLcdLabelPlacement> placedLabelsById;

    public DependentLabelsRemovalEvaluator(ILcdLabelPlacementEvaluator aDelegate,
                                           ILcdCollectedLabelInfoDependencyProvider aDependencyProvider,
                                           ILcdLabelConflictChecker aBoundsConflictChecker,
                                           TLcdCollectedLabelInfoList aLabelInfoList) {
      placedLabelsById = new HashMap<TLcdLabelIdentifier, TLcdLabelPlacement>();
      delegate = aDelegate;
      dependencyProvider = aDependencyProvider;
      boundsConflictChecker = aBoundsConflictChecker;
      labelInfoList = aLabelInfoList;
    }

    public PlacementResult evaluatePlacement(TLcdLabelPlacement aLabelPlacement, ILcdLabelConflictChecker.Conflict aConflict, List<TLcdLabelPlacement> aPlacedLabels) {
      TLcdLabelIdentifier identifier = aLabelPlacement.getLabel().getLabelIdentifier();
      // Marked labels fail without consulting the delegate, so a dependant is never placed after
      // its group was dropped.
      if (this.removedIdentifiers.contains(identifier)) {
        return PlacementResult.FAILED;
      }
      return delegate.evaluatePlacement(aLabelPlacement, aConflict, aPlacedLabels);
    }

    public void placementApplied(TLcdLabelPlacement aLabelPlacement, List<TLcdLabelPlacement> aPlacedLabels) {
      delegate.placementApplied(aLabelPlacement, aPlacedLabels);
      TLcdLabelIdentifier identifier = aLabelPlacement.getLabel().getLabelIdentifier();
      // A second placement for the same identifier replaces the earlier entry.
      placedLabelsById.put(identifier, aLabelPlacement);
    }

    public void noPlacementApplied(TLcdCollectedLabelInfo aLabel, List<TLcdLabelPlacement> aPlacedLabels) {
      delegate.noPlacementApplied(aLabel, aPlacedLabels);
      // The cascade starts at the unplaced label itself and spreads through its dependants.
      removeDependentLabels(aLabel, aPlacedLabels, boundsConflictChecker);
    }

    private void removeDependentLabels(TLcdCollectedLabelInfo aLabel, List<TLcdLabelPlacement> aPlacedLabels,
                                       ILcdLabelConflictChecker aBoundsConflictChecker) {
      // Visited check that ends cycles: if A fails and A and B depend on each other, A is marked,
      // B is visited, and B's lookup of A returns here.
      if (removedIdentifiers.contains(aLabel.getLabelIdentifier())) {
        return;
      }
      removedIdentifiers.add(aLabel.getLabelIdentifier());
      //Remove the label from the placed labels
      TLcdLabelPlacement label_placement = placedLabelsById.get(aLabel.getLabelIdentifier());
      // Null when the label was never placed, for example the label that just failed; it is then
      // only marked.
      if (label_placement != null) {
        placedLabelsById.remove(aLabel.getLabelIdentifier());
        aPlacedLabels.remove(label_placement);
        // Removing it from the conflict checker frees its area for labels evaluated afterwards.
        aBoundsConflictChecker.removeLabelPlacement(label_placement);
      }

      //Remove the depending labels
      List<TLcdCollectedLabelInfo> labels = new ArrayList<TLcdCollectedLabelInfo>();
      // Dependants are looked up against the whole collected label list, not only the placed
      // labels.
      dependencyProvider.getDependingLabels(aLabel, labelInfoList, labels);
      for (TLcdCollectedLabelInfo label : labels) {
        // The recursion depth equals the length of the longest dependency chain.
        removeDependentLabels(label, aPlacedLabels, aBoundsConflictChecker);
      }
    }
  }

  public TLcdGXYDependantLabelsRemovalWrapper(ALcdGXYDiscretePlacementsLabelingAlgorithm aDelegate,
                                              ILcdCollectedLabelInfoDependencyProvider aDependencyProvider) {
    super(aDelegate);
    dependencyProvider = aDependencyProvider;
  }

  /**
   * Returns the dependency provider for this wrapper.
   * @return the dependency provider for this wrapper.
   */
  public ILcdCollectedLabelInfoDependencyProvider getDependencyProvider() {
    return dependencyProvider;
  }

  protected Iterator<TLcdCollectedLabelInfo> createLabelIterator(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aBoundsConflictChecker, ILcdGXYView aView) {
    sLogger.trace("Using label removal dependency wrapper.");
    return super.createLabelIterator(aLabelInfoList, aBoundsConflictChecker, aView);
  }

  protected ILcdLabelPlacementEvaluator createLabelPlacementEvaluator(TLcdCollectedLabelInfoList aLabelInfoList, ILcdLabelConflictChecker aBoundsConflictChecker, ILcdGXYView aView) {
    // The wrapper shares the delegate's bounds conflict checker, so its removals are seen by later
    // conflict checks.
    ILcdLabelPlacementEvaluator delegate = super.createLabelPlacementEvaluator(aLabelInfoList, aBoundsConflictChecker, aView);
    return new DependentLabelsRemovalEvaluator(delegate, dependencyProvider, aBoundsConflictChecker, aLabelInfoList);
  }
}
