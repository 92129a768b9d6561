package com.luciad.internal.lucy.gui;

import com.luciad.view.ILcdLayer;

public interface LayerSourceFactory {
  /**
   * Returns the {@link LayerSource} instance for the given layer, or {@code null} if the layer is not associated
   * with a {@link LayerSource} instance.
   *
   * @param aLayer a layer associated with a {@link LayerSource} instance
   * @return the {@link LayerSource} instance for the given layer, or {@code null} if the layer is not associated
   * with a {@link LayerSource} instance.
   */
  LayerSource getHolder(ILcdLayer aLayer);

}
