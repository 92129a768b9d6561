/*
 * Filters a delegate provider so that only algorithms that are not LabelingAlgorithmSettings come
 * through. The non-discrete composite uses it, so settings-type algorithms yield null here.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.LabelingAlgorithmSettings;

/**
 * Provider that provides <b>non</b> ILcdDiscreteLabelingAlgorithm's.
 */
class TLcdGXYAutoCompositeLabelingAlgorithm$NonDiscreteCompositeAlgorithm$NonDiscreteAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<LabelingAlgorithm> {
  private final ILcdGXYLabelLabelingAlgorithmProvider delegate;

  TLcdGXYAutoCompositeLabelingAlgorithm$NonDiscreteCompositeAlgorithm$NonDiscreteAlgorithmProvider(ILcdGXYLabelLabelingAlgorithmProvider aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public LabelingAlgorithm getLabelingAlgorithm(ObjectLocator aObjectLocator) {
    LabelingAlgorithm algorithm = delegate.getLabelingAlgorithm(aObjectLocator);
    // Example: the delegate returns a settings instance, so the result is null; it returns a plain
    // LabelingAlgorithm, so that object is returned as is.
    if (algorithm == null || algorithm instanceof LabelingAlgorithmSettings) {
      return null;
    }
    return algorithm;
  }
}
