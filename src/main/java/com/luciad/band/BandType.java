package com.luciad.band;

/**
 * Represents the possible usages of a band.
 */
public enum BandType {

  /**
   * A gray band.
   */
  GRAY,

  /**
   * A band of indices into a color palette.
   */
  PALETTE_INDEX,

  /**
   * A red color component.
   */
  RED,

  /**
   * A green color component.
   */
  GREEN,

  /**
   * A blue color component.
   */
  BLUE,

  /**
   * An alpha (opacity) component.
   */
  ALPHA
}
