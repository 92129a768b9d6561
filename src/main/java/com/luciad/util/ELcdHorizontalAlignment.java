package com.luciad.util;

/**
 * Horizontal alignment enumeration.
 */
public enum ELcdHorizontalAlignment {
  /**
   * Code that stores ordinal() or relies on values() order breaks if constants are reordered.
   */
  LEFT,
  RIGHT,
  CENTER
}
