package com.luciad.gui;

/**
 * Enumeration type to specify an orientation
 */
public enum Orientation {
  /**
   * New constants need cases in the PrintableWatermark switches, which otherwise throw
   * IllegalStateException.
   */
  HORIZONTAL, VERTICAL, SLASH, BACK_SLASH
}
