package com.luciad.view.lightspeed.georef;

/**
 * Defines which side of a grid line will be used as anchor location for the label.
 */
public enum LabelPosition {
  /**
   * Places the label above the selected grid line.
   */
  ABOVE(com.luciad.internal.view.grid.placement.LabelSide.ABOVE),

  /**
   * Places the label in the center of the selected grid line.
   */
  CENTER(com.luciad.internal.view.grid.placement.LabelSide.CENTER),

  /**
   * Places the label below the selected grid line.
   */
  BELOW(com.luciad.internal.view.grid.placement.LabelSide.BELOW),

  /**
   * Places the label at the right of the selected grid line.
   */
  RIGHT(com.luciad.internal.view.grid.placement.LabelSide.RIGHT),

  /**
   * Places the label at the left of the selected grid line.
   */
  LEFT(com.luciad.internal.view.grid.placement.LabelSide.LEFT);

  /**
   * The internal side value that each constant maps to.
   */
  private final com.luciad.internal.view.grid.placement.LabelSide position;

  LabelPosition(com.luciad.internal.view.grid.placement.LabelSide position) {
    this.position = position;
  }

  /**
   * Package-private, so callers outside the package see only the public constants.
   */
  com.luciad.internal.view.grid.placement.LabelSide getPosition() {
    return position;
  }
}
