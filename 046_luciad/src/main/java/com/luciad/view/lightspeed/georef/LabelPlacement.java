package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.georef.layout.LabelPosition;

/**
 * A set of general positions identifying where a label can be placed.
 */
public enum LabelPlacement {

  /**
   * Each constant maps to the LabelPosition of the same name, and setPlacement passes that value
   * on.
   */
  ABOVE_OR_LEFT(LabelPosition.ABOVE_OR_LEFT),

  /**
   * This is the CENTER placement option.
   */
  CENTER(LabelPosition.CENTER),

  BELOW_OR_RIGHT(LabelPosition.BELOW_OR_RIGHT),

  ABOVE_OR_RIGHT(LabelPosition.ABOVE_OR_RIGHT),

  BELOW_OR_LEFT(LabelPosition.BELOW_OR_LEFT);

  private final LabelPosition internalPlacement;

  LabelPlacement(LabelPosition position) {
    internalPlacement = position;
  }

  LabelPosition getInternalPlacement() {
    return internalPlacement;
  }
}
