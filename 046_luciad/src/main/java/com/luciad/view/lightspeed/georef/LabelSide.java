/*
 * Public wrapper over the four internal GridLabelSide values, each pairing a horizontal with a
 * vertical direction; LabelTemplateBuilder.setSide unwraps it through getSide.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.grid.labels.GridLabelSide;

/**
 * The directions towards which a coordinate label is placed.
 */
public enum LabelSide {

  EAST_AND_SOUTH(GridLabelSide.EAST_AND_SOUTH),
  EAST_AND_NORTH(GridLabelSide.EAST_AND_NORTH),
  WEST_AND_SOUTH(GridLabelSide.WEST_AND_SOUTH),
  WEST_AND_NORTH(GridLabelSide.WEST_AND_NORTH);

  private final GridLabelSide side;

  LabelSide(GridLabelSide side) {
    this.side = side;
  }

  GridLabelSide getSide() {
    return side;
  }
}
