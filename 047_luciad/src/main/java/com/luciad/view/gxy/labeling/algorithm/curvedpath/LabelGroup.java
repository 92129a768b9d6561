/*
 * Pairs one delegate algorithm's settings with the object locators assigned to it, kept in the
 * order addLabel was called.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.view.ObjectLocator;

import java.util.ArrayList;
import java.util.List;

class LabelGroup {

  private LabelingAlgorithmSettings delegate;
  private List<ObjectLocator> labels;

  public LabelGroup(LabelingAlgorithmSettings aDelegate) {
    delegate = aDelegate;
    labels = new ArrayList<>();
  }

  public LabelingAlgorithmSettings getDelegate() {
    return delegate;
  }

  public void addLabel(ObjectLocator aLabelLocator) {
    labels.add(aLabelLocator);
  }

  public List<ObjectLocator> getLabels() {
    // Returns the internal list itself, so callers see later additions and can change the list.
    return labels;
  }
}
