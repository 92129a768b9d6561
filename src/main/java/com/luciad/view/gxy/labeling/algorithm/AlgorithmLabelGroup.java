/*
 * Pairs one labeling algorithm with the object locators assigned to it, in the order they were
 * added; getLabels returns the live list, so later addLabel calls show through it.
 */
package com.luciad.view.gxy.labeling.algorithm;

import com.luciad.view.ObjectLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal class to group labels per labeling algorithm.
 */
class AlgorithmLabelGroup {

  private ILcdGXYLabelingAlgorithm algorithm;
  private List<ObjectLocator> labels;

  public AlgorithmLabelGroup( ILcdGXYLabelingAlgorithm aLabelingAlgorithm ) {
    algorithm = aLabelingAlgorithm;
    labels = new ArrayList<ObjectLocator>();
  }

  public ILcdGXYLabelingAlgorithm getAlgorithm() {
    return algorithm;
  }

  public void addLabel( ObjectLocator aLabeledObject ) {
    labels.add( aLabeledObject );
  }

  public List<ObjectLocator> getLabels() {
    return labels;
  }
}
