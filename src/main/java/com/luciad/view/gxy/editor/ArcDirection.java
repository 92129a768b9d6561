package com.luciad.view.gxy.editor;

/**
 * Direction of a circular arc.
 */
public enum ArcDirection {
  /**
   * The path goes clockwise.
   */
  CLOCKWISE,

  /**
   * The path goes counter clockwise.
   */
  COUNTER_CLOCKWISE;
}
