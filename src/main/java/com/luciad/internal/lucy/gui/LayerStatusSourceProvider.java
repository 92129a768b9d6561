package com.luciad.internal.lucy.gui;

import com.luciad.view.ILcdLayer;

/**
 * Creates status sources for layers.
 */
public interface LayerStatusSourceProvider {

  /**
   * Returns the status source for a given layer.
   *
   * @param aLayer The layer that will be the source for the provided LayerStatusSource
   *
   * @return an LayerStatusSource for a given layer
   */
  LayerStatusSource getLayerStatusSource(ILcdLayer aLayer);
}
