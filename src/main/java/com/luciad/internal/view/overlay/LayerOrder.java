package com.luciad.internal.view.overlay;

/**
 * Used to enforce an order when returning GXYLayers in a GXYView.
 */
public enum LayerOrder {
  /**
   * The first returned layer will be the lowest in the display ordering.
   */
  BottomToTop,
  /**
   * The first returned layer will be the highest in the display ordering.
   */
  TopToBottom
}
