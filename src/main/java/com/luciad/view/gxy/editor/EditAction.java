package com.luciad.view.gxy.editor;

/**
 * Defines the possible editing modes
 */
enum EditAction {

  /**
   * The default edit mode: editing is not active.
   */
  NONE,

  /**
   * Move the shape
   */
  MOVE_SHAPE,

  /**
   * Move one or more anchormarker
   */
  MOVE_POINT,

  /**
   * Insert a point into an existing shape
   */
  INSERT_POINT,

  /**
   * Removes an existing point from the shape
   */
  REMOVE_POINT,

  /**
   * Start creating the shape.
   */
  START_CREATION,

  /**
   * Append a point while creating a new shape.
   */
  APPEND_POINT
}
