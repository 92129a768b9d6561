package com.luciad.view.lightspeed.editor;

/**
 * The kinds of geometry an edit handle shows, each painted with its own styles.
 */
public enum TLspHandleGeometryType {

  /**
   * A point the user can grab, such as a vertex.
   */
  POINT,

  /**
   * The outline of the edited shape.
   */
  OUTLINE,

  /**
   * A line that is part of the edited shape.
   */
  REGULAR_LINE,

  /**
   * A helper line that shows how the shape is built, such as a line down to the ground.
   */
  VISUAL_AID_LINE,

  /**
   * The edited shape projected on the ground or another surface.
   */
  PROJECTED_SHAPE
}
