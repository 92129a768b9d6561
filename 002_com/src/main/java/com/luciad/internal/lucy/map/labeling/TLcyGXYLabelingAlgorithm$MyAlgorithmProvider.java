/*
 * Chooses the labeling algorithm for a label. A provider from the layer's label hint wins when one
 * is present. Otherwise the layer's own algorithm is used if the layer is a LabelingAlgorithmLayer
 * that returns non-null. Failing both, the DefaultLabelingAlgorithm owned by this provider is
 * used.
 */
package com.luciad.internal.lucy.map.labeling;

import com.luciad.view.ILcdLayer;
import com.luciad.view.LabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.LabelingAlgorithmLayer;
import com.luciad.view.gxy.labeling.algorithm.GXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.impl.BaseLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.impl.DefaultLabelingAlgorithm;
import com.luciad.lucy.map.labeling.LabelPlacementHint;

class TLcyGXYLabelingAlgorithm$MyAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<GXYLabelingAlgorithm> {
  private LabelHintRegistry hintRegistry;

  private BaseLabelingAlgorithm defaultAlgorithm = new DefaultLabelingAlgorithm();

  TLcyGXYLabelingAlgorithm$MyAlgorithmProvider(LabelHintRegistry aHintRegistry) {
    hintRegistry = aHintRegistry;
  }

  @Override
  public GXYLabelingAlgorithm getLabelingAlgorithm(LabelIdentifier aContext) {
    ILcdLayer layer = aContext.getLayer();

    // look if the layer applies a labeling algorithm
    GXYLabelingAlgorithm algorithm = defaultAlgorithm;
    if (layer instanceof LabelingAlgorithmLayer) {
      GXYLabelingAlgorithm layeralgorithm = ((LabelingAlgorithmLayer) layer).getGXYLabelingAlgorithm(aContext);
      if (layeralgorithm != null) {
        algorithm = layeralgorithm;
      }
    }

    // determine the hint for the current layer
    LabelPlacementHint hint = hintRegistry.getLabelPlacementHint((ILcdGXYLayer) layer);
    if (hint == null) {
      return algorithm;
    }

    // determine the provider from the hint
    ILcdGXYLabelLabelingAlgorithmProvider provider = hint.getLabelingProvider();
    if (provider == null) {
      return algorithm;
    }

    // The hint provider's result is returned even when it is null; the layer's algorithm or the
    // default is then not used.
    return provider.getLabelingAlgorithm(aContext);
  }
}
