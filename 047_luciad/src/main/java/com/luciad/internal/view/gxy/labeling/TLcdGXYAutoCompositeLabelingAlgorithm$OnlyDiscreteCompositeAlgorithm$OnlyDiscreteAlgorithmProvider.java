/*
 * Counterpart of the non-discrete filter: passes on only delegate algorithms that are
 * LabelingAlgorithmSettings and returns null for all others. It serves the discrete composite.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.LabelingAlgorithmSettings;

/**
 * Provider that picks out the ILcdDiscreteLabelingAlgorithm's.
 */
class TLcdGXYAutoCompositeLabelingAlgorithm$OnlyDiscreteCompositeAlgorithm$OnlyDiscreteAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider {
  private final ILcdGXYLabelLabelingAlgorithmProvider delegate;

  TLcdGXYAutoCompositeLabelingAlgorithm$OnlyDiscreteCompositeAlgorithm$OnlyDiscreteAlgorithmProvider(ILcdGXYLabelLabelingAlgorithmProvider aDelegate) {
    delegate = aDelegate;
  }

  public LabelingAlgorithmSettings getDiscreteAlgorithm(ObjectLocator aObjectLocator) {
    LabelingAlgorithm algorithm = delegate.getLabelingAlgorithm(aObjectLocator);
    // instanceof is false for null, so a null from the delegate also yields null without a
    // separate check.
    return (algorithm instanceof LabelingAlgorithmSettings) ? (LabelingAlgorithmSettings) algorithm : null;
  }

  @Override
  public LabelingAlgorithm getLabelingAlgorithm(ObjectLocator aObjectLocator) {
    // Returns the same object as getDiscreteAlgorithm, typed as the wider LabelingAlgorithm.
    return getDiscreteAlgorithm(aObjectLocator);
  }

}
