package com.luciad.imaging.lookup;

/**
 * Enumeration of alpha modes. These modes determine how the alpha channel of
 * the destination image is managed after a lookup operation.
 */
public enum AlphaMode {
  /**
   * The alpha channel of the source image is kept.
   */
  KEEP,
  /**
   * The alpha channel is replaced by the value of the lookup table.
   */
  REPLACE,
  /**
   * The alpha channel of the source image is multiplied with the value of the lookup table.
   */
  MULTIPLY
}
