package com.luciad.view.gxy.labeling;

import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.labeling.core.LabelCollection;

/**
 * Pairs a layer with the labels collected for it.
 */
class LayerLabels {

  private final GXYLayer layer;

  private final LabelCollection labels;

  LayerLabels(GXYLayer aLayer, LabelCollection aLabels) {
    layer = aLayer;
    labels = aLabels;
  }

  public GXYLayer getGXYLayer() {
    return layer;
  }

  public LabelCollection getLabels() {
    return labels;
  }
}
