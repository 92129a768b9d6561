/*
 * DiscreteCompositeLabelingAlgorithm that MyAlgorithmProvider returns for objects whose delegate
 * algorithm is LabelingAlgorithmSettings. Its provider passes only those algorithms.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.DiscreteCompositeLabelingAlgorithm;

class TLcdGXYAutoCompositeLabelingAlgorithm$OnlyDiscreteCompositeAlgorithm extends DiscreteCompositeLabelingAlgorithm {


  TLcdGXYAutoCompositeLabelingAlgorithm$OnlyDiscreteCompositeAlgorithm(ILcdGXYLabelLabelingAlgorithmProvider aDelegate) {
    super(new TLcdGXYAutoCompositeLabelingAlgorithm$OnlyDiscreteCompositeAlgorithm$OnlyDiscreteAlgorithmProvider(aDelegate));
  }
}
