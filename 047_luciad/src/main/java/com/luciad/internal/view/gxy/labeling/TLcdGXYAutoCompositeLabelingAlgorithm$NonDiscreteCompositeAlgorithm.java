/*
 * Composite that MyAlgorithmProvider returns for objects whose delegate algorithm is not
 * LabelingAlgorithmSettings. Its provider hides settings-type algorithms from it.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.view.gxy.labeling.algorithm.CompositeLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;

class TLcdGXYAutoCompositeLabelingAlgorithm$NonDiscreteCompositeAlgorithm extends CompositeLabelingAlgorithm {
  TLcdGXYAutoCompositeLabelingAlgorithm$NonDiscreteCompositeAlgorithm(ILcdGXYLabelLabelingAlgorithmProvider aDelegate) {
    super(new TLcdGXYAutoCompositeLabelingAlgorithm$NonDiscreteCompositeAlgorithm$NonDiscreteAlgorithmProvider(aDelegate));
  }

}
