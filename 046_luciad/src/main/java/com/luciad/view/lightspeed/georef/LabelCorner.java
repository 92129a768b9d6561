package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.georef.layout.LabelLayout;

/**
 * Describe the corner position.
 */
public enum LabelCorner {
  /**
   * Corner with east longitude and south latitude.
   */
  EAST_AND_SOUTH(LabelLayout.EAST_AND_SOUTH),
  /**
   * Corner with east longitude and north latitude.
   */
  EAST_AND_NORTH(LabelLayout.EAST_AND_NORTH),
  /**
   * Corner with west longitude and south latitude.
   */
  WEST_AND_SOUTH(LabelLayout.WEST_AND_SOUTH),
  /**
   * Corner with west longitude and north latitude.
   */
  WEST_AND_NORTH(LabelLayout.WEST_AND_NORTH);

  /**
   * Fixed at construction; each constant maps one-to-one onto the LabelLayout of the same name.
   */
  private final LabelLayout internalCorner;

  LabelLayout getInternalCorner() {
    return internalCorner;
  }

  LabelCorner(LabelLayout layout) {
    this.internalCorner = layout;
  }
}
