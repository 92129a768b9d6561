package com.luciad.internal.symbology.common.view.canvas.arrow;

/**
 * Defines which type of decoration will be used inside the symbol.
 */
enum DecorationKind {
  /**
   * Which kinds are accepted depends on the slot: segment, mid or position.
   */
  ORTHOGONAL_LINE,
  AXIS_LINE,
  TEXT,
  MODIFIER
}
