package com.luciad.view.labeling.core;

import java.util.List;

/**
 * Classes implementing this interface can provide additional dependencies between labels.
 *
 */
public interface LabelDependencyProvider {

  /**
   * Calculates a collection of labels that depend on the given input label and adds them to the
   * given list.
   *
   * @param aCandidate the input label.
   * @param aLabelCollection the entire collection of labels.
   * @param aDependentLabels a list in which the dependent labels can be added.
   */
  void getDependingLabels(CollectedLabel aCandidate, LabelCollection aLabelCollection, List<CollectedLabel> aDependentLabels);

}
