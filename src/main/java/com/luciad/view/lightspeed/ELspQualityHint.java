package com.luciad.view.lightspeed;

/**
 * A quality enumeration for hints on the quality of a rendered image
 */
public enum ELspQualityHint {
  /**
   * A hint to indicate that the fastest method is preferred.
   */
  FASTEST,
  /**
   * A hint to indicate that the nicest method is preferred.
   */
  NICEST,
  /**
   * A hint to indicate that the method is chosen automatically.
   */
  AUTOMATIC
}
