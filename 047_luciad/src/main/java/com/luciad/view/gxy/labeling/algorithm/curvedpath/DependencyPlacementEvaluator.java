/*
 * Wraps another placement evaluator so that, when a label cannot be placed, the labels that depend
 * on it, as reported by the dependency provider, fail too, recursively. placementApplied records
 * each applied placement by label identifier. noPlacementApplied marks the label failed, withdraws
 * its recorded placement from the decided list and the label container, and repeats this for its
 * dependents. From then on, evaluatePlacement rejects labels marked failed without consulting the
 * delegate.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.ObjectLocator;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelDependencyProvider;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;
import com.luciad.view.labeling.core.evaluation.PlacementEvaluator;
import com.luciad.view.labeling.core.evaluation.PlacementResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DependencyPlacementEvaluator implements PlacementEvaluator {

  private PlacementEvaluator delegate;

  private LabelDependencyProvider removalDependencies;
  private LabelContainer labelRemover;
  private LabelCollection labelingContext;

  /**
   * Identifiers of labels that failed directly or through a dependency. This set also stops the
   * recursion from revisiting a label in a dependency cycle.
   */
  private Set<ObjectLocator> failedLabels = new HashSet<ObjectLocator>();
  /**
   * Holds only applied placements not yet withdrawn; an entry is removed when its label fails.
   */
  private Map<ObjectLocator, LabelPlacement> placements = new HashMap<ObjectLocator, LabelPlacement>();

  public DependencyPlacementEvaluator(PlacementEvaluator aDelegate, LabelDependencyProvider aRemovalDependencyProvider,
                                      LabelContainer aLabelRemover, LabelCollection aLabelingContext) {
    delegate = aDelegate;
    removalDependencies = aRemovalDependencyProvider;
    labelRemover = aLabelRemover;
    labelingContext = aLabelingContext;
  }

  @Override
  public PlacementResult evaluatePlacement(LabelPlacement aPlacement, VisibilityFlags aFlags, List<LabelPlacement> aDecidedLabels) {
    ObjectLocator itemLocator = aPlacement.getOwner().getLabelIdentifier();
    if (failedLabels.contains(itemLocator)) {
      return PlacementResult.FAILED;
    }
    return delegate.evaluatePlacement(aPlacement, aFlags, aDecidedLabels);
  }

  @Override
  public void placementApplied(LabelPlacement aPlacement, List<LabelPlacement> aDecidedLabels) {
    delegate.placementApplied(aPlacement, aDecidedLabels);
    ObjectLocator itemLocator = aPlacement.getOwner().getLabelIdentifier();
    placements.put(itemLocator, aPlacement);
  }

  @Override
  public void noPlacementApplied(CollectedLabel aLabel, List<LabelPlacement> aDecidedLabels) {
    delegate.noPlacementApplied(aLabel, aDecidedLabels);
    removeDependingLabels(aLabel, aDecidedLabels, labelRemover);
  }

  private void removeDependingLabels(CollectedLabel aLabel, List<LabelPlacement> aDecidedLabels, LabelContainer aRemover) {
    // Example: if A fails, B depends on A and C depends on B, the cascade withdraws B's and C's
    // placements. If A were also listed as depending on C, this check would return at once instead
    // of looping.
    if (failedLabels.contains(aLabel.getLabelIdentifier())) {
      return;
    }

    failedLabels.add(aLabel.getLabelIdentifier());

    LabelPlacement placement = placements.get(aLabel.getLabelIdentifier());
    if (placement != null) {
      placements.remove(aLabel.getLabelIdentifier());
      // Removing the placement here means later evaluations no longer see it among the decided
      // labels.
      aDecidedLabels.remove(placement);

      aRemover.removePlacement(placement);
    }

    List<CollectedLabel> dependingLabels = new ArrayList<CollectedLabel>();
    removalDependencies.getDependingLabels(aLabel, labelingContext, dependingLabels);

    for (CollectedLabel dependingLabel : dependingLabels) {
      removeDependingLabels(dependingLabel, aDecidedLabels, aRemover);
    }
  }

}
