package com.luciad.internal.lucy.gui;

import com.luciad.util.Source;
import com.luciad.view.ILcdLayer;

/**
 * Associates a {@link Layer} instance with a {@link LayerSettings} instance.
 */
public interface LayerSource extends Source {
  /**
   * Returns the {@link LayerSettings} instance.
   *
   * @return the {@link LayerSettings} instance.
   */
  LayerSettings getLayerSettings();

  /**
   * Returns the layer associated with this {@link LayerSource}.
   *
   * @return the layer associated with this {@link LayerSource}.
   */
  ILcdLayer getLayer();
}
