/*
 * Chooses the labeling algorithm for an object from its layer. An EditableLabelsLayer may supply
 * its own algorithm. Otherwise, or when that layer returns null, one GreedyLabeling instance is
 * returned, and every call shares it.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.curvedpath.GreedyLabeling;

class LayerBasedLabelingAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<LabelingAlgorithm> {

  private final LabelingAlgorithm defaultAlgorithm = new GreedyLabeling();

  @Override
  public LabelingAlgorithm getLabelingAlgorithm(ObjectLocator aLocator) {
    ILcdLayer layer = aLocator.getLayer();
    if (layer instanceof EditableLabelsLayer) {
      LabelingAlgorithm result = ((EditableLabelsLayer) layer).getGXYLabelingAlgorithm(aLocator);
      return result != null ? result : defaultAlgorithm;
    }

    return defaultAlgorithm;
  }
}
