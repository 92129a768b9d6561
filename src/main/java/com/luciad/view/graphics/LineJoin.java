package com.luciad.view.graphics;

/**
 * Defines the different join styles of a line.
 *
 */
public enum LineJoin {
  /**
   * joinCode maps each constant to the BasicStroke join of the same name. A constant it does not
   * handle falls back to JOIN_MITER.
   */
  MITER,
  ROUND,
  BEVEL,
}
