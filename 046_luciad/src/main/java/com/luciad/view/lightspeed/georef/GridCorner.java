package com.luciad.view.lightspeed.georef;

/**
 * Defines the corner of a grid line in which the label should be displayed.
 */
public enum GridCorner {

  /**
   * Places the label in the South-West corner of the selected grid line.
   */
  WEST_AND_SOUTH(com.luciad.internal.view.grid.placement.LabelCorner.WEST_SOUTH),

  /**
   * Places the label in the North-West corner of the selected grid line.
   */
  WEST_AND_NORTH(com.luciad.internal.view.grid.placement.LabelCorner.WEST_NORTH),

  /**
   * Places the label in the south-east corner of the selected grid line.
   */
  EAST_AND_SOUTH(com.luciad.internal.view.grid.placement.LabelCorner.EAST_SOUTH),

  /**
   * Places the label in the north-east corner of the selected grid line.
   */
  EAST_AND_NORTH(com.luciad.internal.view.grid.placement.LabelCorner.EAST_NORTH);

  /**
   * The internal corner value that each public constant stands for.
   */
  private final com.luciad.internal.view.grid.placement.LabelCorner corner;

  GridCorner(com.luciad.internal.view.grid.placement.LabelCorner corner) {
    this.corner = corner;
  }

  /**
   * Package-private, so the internal corner value is not exposed outside this package.
   */
  com.luciad.internal.view.grid.placement.LabelCorner getCorner() {
    return corner;
  }
}
