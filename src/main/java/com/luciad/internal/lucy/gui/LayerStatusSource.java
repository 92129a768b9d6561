package com.luciad.internal.lucy.gui;

import com.luciad.util.ILcdStatusSource;
import com.luciad.view.ILcdLayer;

/**
 * Status source bound to one layer.
 */
public interface LayerStatusSource extends ILcdStatusSource {
  /**
   * Returns a <code>PaintingStatus</code> to give the information about the current layer.
   *
   * @return a PaintingStatus
   */
  PaintingStatus getStatusSource();

  /**
   * Returns the layer connected to this status source.
   *
   * @return the layer connected to this status source.
   */
  ILcdLayer getLayer();
}
