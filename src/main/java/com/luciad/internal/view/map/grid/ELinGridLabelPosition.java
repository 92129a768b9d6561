package com.luciad.internal.view.map.grid;

/**
 * Defines the position of a label relative to the geometry it refers to.
 */
public enum ELinGridLabelPosition {
  /**
   * The label should be painted at the bottom right of the geometry
   */
  EAST_AND_SOUTH,

  /**
   * The label should be painted at the top right of the geometry
   */
  EAST_AND_NORTH,

  /**
   * The label should be painted at the bottom left of the geometry
   */
  WEST_AND_SOUTH,

  /**
   * The label should be painted at the top left of the geometry
   */
  WEST_AND_NORTH
}
