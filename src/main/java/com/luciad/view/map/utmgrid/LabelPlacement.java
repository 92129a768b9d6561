package com.luciad.view.map.utmgrid;

/**
 * Specifies how grid labels are placed.
 */
public enum LabelPlacement {

  /**
   * Reordering these constants changes their ordinal values.
   */
  AUTO,

  ALL_EDGES,
}
