/*
 * Keeps a layer and its label collection together; both references are fixed at construction and
 * returned as-is by the getters.
 */
package com.luciad.view.gxy.labeling;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.labeling.core.LabelCollection;

/**
 * Pairs a layer with the labels collected for it.
 */
class LayerLabels {

  private final ILcdGXYLayer layer;

  private final LabelCollection labels;

  /**
   * Neither argument is checked, so a null passed here is stored and later returned by the
   * matching getter.
   */
  LayerLabels(ILcdGXYLayer aLayer, LabelCollection aLabels) {
    layer = aLayer;
    labels = aLabels;
  }

  public ILcdGXYLayer getGXYLayer() {
    return layer;
  }

  public LabelCollection getLabels() {
    return labels;
  }
}
