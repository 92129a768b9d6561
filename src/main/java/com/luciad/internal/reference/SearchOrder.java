package com.luciad.internal.reference;

/**
 * The order in which {@link ILcdModelReference}s are searched.
 */
public enum SearchOrder {

  /**
   * Embedded model references get searched before external ones.
   */
  EMBEDDED_FIRST,

  /**
   * External model references get searched before embedded ones.
   */
  EXTERNAL_FIRST
}
