package com.luciad.internal.lucy.gui.customizer;

import com.luciad.view.ILcdLayer;

import java.util.List;

/**
 * Provides a list of strings for a layer.
 */
public interface LayerValueProvider {

  /**
   * Returns a list of names for the given layer.
   */
  public List<String> getLayerNames(ILcdLayer aLayer);

}
