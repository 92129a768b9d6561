package com.luciad.view.gxy.editor;

/**
 * Result of a shape creation interaction
 */
enum CreationResult {
  /**
   * CLICK means a click added a point, DRAG means a freehand drag changed the points, and NONE
   * means nothing changed.
   */
  CLICK,
  DRAG,
  NONE
}
