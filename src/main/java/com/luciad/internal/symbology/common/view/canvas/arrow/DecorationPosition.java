package com.luciad.internal.symbology.common.view.canvas.arrow;

/**
 * The location of the drawn decoration in the symbol.
 */
public enum DecorationPosition {

  /**
   * The decoration will be drawn at the top.
   */
  TOP,
  /**
   * The decoration will be drawn along the main arrow line.
   */
  AXIS,
  /**
   * The decoration will be drawn at the bottom.
   */
  BOTTOM
}
