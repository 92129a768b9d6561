package com.luciad.internal.view.map.grid;

/**
 * Defines the orientation of a label painted along a geometry.
 */
public enum ELinGridLabelOrientation {
  /**
   * The label should be oriented according to the geometry alignment
   */
  ALONG_LINE,

  /**
   * The label should be horizontal
   */
  HORIZONTAL
}
