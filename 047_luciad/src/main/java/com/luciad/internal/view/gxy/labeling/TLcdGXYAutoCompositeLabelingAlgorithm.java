/*
 * Composite labeling algorithm that routes each object to a discrete or non-discrete inner
 * composite, according to the type the given provider returns.
 */
package com.luciad.internal.view.gxy.labeling;

import com.luciad.view.gxy.labeling.algorithm.CompositeLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;

public class TLcdGXYAutoCompositeLabelingAlgorithm extends CompositeLabelingAlgorithm {

  public TLcdGXYAutoCompositeLabelingAlgorithm(ILcdGXYLabelLabelingAlgorithmProvider aLabelingAlgorithmProvider) {
    super(new TLcdGXYAutoCompositeLabelingAlgorithm$MyAlgorithmProvider(aLabelingAlgorithmProvider));
  }

}
