package com.luciad.internal.symbology.common.view.canvas.arrow;

/**
 * Defines which kind of arrow shape to use.
 */
enum ArrowType {
  /**
   * STRAIGHT is the default, and NONE makes ArrowFactory return no shape.
   */
  NONE,
  STRAIGHT,
  REVERSE_ARROW,
  ARROW,
  COUNTERATTACK_BY_FIRE,
  DOUBLE_ARROW,
  AXIS_OF_ADVANCE_FOR_FEINT,
  ADVANCE_TO_CONTACT
}
