package com.luciad.internal.symbology.common.view.canvas.arrow;

/**
 * Defines the supported types of body decoration for an arrow.
 */
enum DecorationType {
  /**
   * No decoration should be drawn.
   */
  NONE,
  /**
   * DENTED, CROSSOVER and ROTARY_WING each map to one BodyPainter in ArrowFactory.
   */
  DENTED,
  CROSSOVER,
  ROTARY_WING
}
