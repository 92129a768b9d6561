package com.luciad.internal.view.grid.cache;

/**
 * Alignment of label text.
 */
public enum TextAlignment {
  /**
   * Horizontal placement of label text.
   */
  LEFT,
  RIGHT,
  CENTER
}
