package com.luciad.internal.view.overlay;

/**
 * Enumerates the different categories that you can use
 * to filter layers in a GXYView.
 */
public enum LayerCategory {
  /**
   * The background layers of the view.
   */
  Background,
  /**
   * The foreground layers of the view.
   */
  Foreground,
  /**
   * The layers provided by the controllers of a GXYView.
   */
  Controller
}
