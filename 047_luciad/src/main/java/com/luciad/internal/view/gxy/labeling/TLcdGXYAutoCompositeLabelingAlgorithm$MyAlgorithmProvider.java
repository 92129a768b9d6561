/*
 * Picks one of two composite algorithms for each object, based on what the delegate provider
 * returns for it. A LabelingAlgorithmSettings result selects the discrete composite, any other
 * non-null result selects the non-discrete composite, and null is returned unchanged. Both
 * composites are built once, in the constructor, from the same delegate.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.LabelingAlgorithmSettings;

/**
 * Implementation of ILcdGXYLabelLabelingAlgorithmProvider for this class.
 */
class TLcdGXYAutoCompositeLabelingAlgorithm$MyAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<LabelingAlgorithm> {

  private final ILcdGXYLabelLabelingAlgorithmProvider delegate;
  /**
   * Each composite wraps the delegate through a filter that passes only its own kind of algorithm.
   * Because the two filters are disjoint, an object's algorithm is seen by only one of them.
   */
  private final LabelingAlgorithm nonDiscreteAlgorithm;
  private final LabelingAlgorithm onlyDiscreteAlgorithm;

  TLcdGXYAutoCompositeLabelingAlgorithm$MyAlgorithmProvider(ILcdGXYLabelLabelingAlgorithmProvider aDelegate) {
    delegate = aDelegate;
    nonDiscreteAlgorithm = new TLcdGXYAutoCompositeLabelingAlgorithm$NonDiscreteCompositeAlgorithm(aDelegate);
    onlyDiscreteAlgorithm = new TLcdGXYAutoCompositeLabelingAlgorithm$OnlyDiscreteCompositeAlgorithm(aDelegate);
  }

  @Override
  public LabelingAlgorithm getLabelingAlgorithm(ObjectLocator aObjectLocator) {
    LabelingAlgorithm algorithm = delegate.getLabelingAlgorithm(aObjectLocator);
    // No algorithm from the delegate means this provider gives none either.
    if (algorithm == null) {
      return null;
    } else if (algorithm instanceof LabelingAlgorithmSettings) {
      return onlyDiscreteAlgorithm;
    } else {
      return nonDiscreteAlgorithm;
    }
  }
}
