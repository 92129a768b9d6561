package com.luciad.internal.symbology.common.view.canvas;

/**
 * Visual styles of an arrow head.
 */
public enum ArrowStyle {

  /**
   * Selects the head shape in createArrowHead and createTailedArrow of CanvasSymbolFactory.
   */
  REGULAR_OUTLINED,

  REGULAR_FILLED,

  PLAIN,

  PLAIN_OUTLINED,

  PLAIN_FILLED,

  BLUNT,

  LEFT_HALF,

  RIGHT_HALF,

  DOUBLE_LEFT_HALF,

  DOUBLE_RIGHT_HALF
}
