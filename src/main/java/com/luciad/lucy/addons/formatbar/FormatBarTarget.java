package com.luciad.lucy.addons.formatbar;

import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.view.ILcdLayer;

/**
 * Used to pass the target for the format bar and the layer which could be a new layer or an existing one
 */
class FormatBarTarget {
  /**
   * A null factory means keep the current bar. A null layer means a bar without a layer.
   */
  private ALcyFormatBarFactory factory;
  private ILcdLayer layer;

  public FormatBarTarget(ALcyFormatBarFactory aFactory, ILcdLayer aLayer) {
    factory = aFactory;
    layer = aLayer;
  }

  public ALcyFormatBarFactory getFactory() {
    return factory;
  }

  public ILcdLayer getLayer() {
    return layer;
  }
}
