package com.luciad.view.graphics;

/**
 * Defines the different cap style of a line.
 *
 */
public enum LineCap {
  /**
   * capCode maps each constant to the BasicStroke cap of the same name. A constant it does not
   * handle falls back to CAP_BUTT.
   */
  BUTT,
  ROUND,
  SQUARE,
}
