package com.luciad.internal.fusion.core.vector;

/**
 * Enum of the logical fonts in a LIN document.
 *
 */
public enum ELinLogicalFont {
  /**
   * Reordering constants changes ordinal() values and values() order.
   */
  SERIF,
  SANS_SERIF,
  MONOSPACED
}
