package com.luciad.view.labeling.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The dependency resolver computes all labels in the set that are related to the given label.
 * <p/>
 */
class LabelDependencyResolver {

  private LabelDependencyProvider dependencyProvider;

  /**
   * Constructs a new {@link LabelDependencyResolver}.
   *
   * @param aDependencyProvider Provides recursive dependancy
   */
  public LabelDependencyResolver(LabelDependencyProvider aDependencyProvider) {
    this.dependencyProvider = aDependencyProvider;
  }

  /**
   * Calculates the dependent labels.
   *
   * @param aCandidate the starting label for the dependency search.
   * @param aLabelCollection the collection of all labels.
   * @return list of labels, including {@code aCandidate}.
   */
  public List<CollectedLabel> collectDependents(CollectedLabel aCandidate, LabelCollection aLabelCollection) {
    // A set, so the result has no duplicates and no defined order.
    Set<CollectedLabel> result = new HashSet<CollectedLabel>();
    result.add(aCandidate);

    // A null provider yields just the candidate.
    if (dependencyProvider != null) {
      LabelStack path = new LabelStack();
      path.push(aCandidate);

      expand(path, result, aLabelCollection);
    }

    return new ArrayList<CollectedLabel>(result);
  }

  /**
   * Depth-first search; when a dependent already in the result is reached, every label on the
   * current path is added too.
   */
  private void expand(LabelStack aPath, Set<CollectedLabel> aResult, LabelCollection aLabelCollection) {
    CollectedLabel currentLabel = aPath.peek();

    // Ask the dependency provider to compute the dependent labels
    List<CollectedLabel> dependentLabels = new ArrayList<CollectedLabel>();
    dependencyProvider.getDependingLabels(currentLabel, aLabelCollection, dependentLabels);

    for (CollectedLabel dependentLabel : dependentLabels) {

      // First check if the label is already part of the result. In that case, the entire path becomes part of the search result.
      if (aResult.contains(dependentLabel)) {
        for (Iterator<CollectedLabel> iterator = aPath.iterator(); iterator.hasNext(); ) {
          CollectedLabel label = iterator.next();
          aResult.add(label);
        }
        // The label is not expanded again, which stops recursion through known results.
        continue;
      }

      // If the edge (currentLabel, dependentLabel) was already part of the path, skip it
      if (aPath.hasEdge(currentLabel, dependentLabel)) {
        continue;
      }

      aPath.push(dependentLabel);
      expand(aPath, aResult, aLabelCollection);
    }
    // Pops the label pushed by the caller, including the root pushed in collectDependents.
    aPath.pop();
  }

}
