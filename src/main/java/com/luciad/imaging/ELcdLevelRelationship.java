package com.luciad.imaging;

/**
 * Represents the level relationship of a multi-level image.
 */
public enum ELcdLevelRelationship {
  /**
   * Overview image, where the levels are versions of the same image at different resolutions.
   */
  OVERVIEW,
  /**
   * Stack of images, where each level is a separate image.
   */
  STACK
}
