/*
 * Maps each public alignment one to one onto the internal GridLabelAlignment constant of the same
 * name, which LabelTemplateBuilder.setAlignment hands to its style builder.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.grid.labels.GridLabelAlignment;

/**
 * The alignment of a coordinate label relative to a grid line.
 */
public enum LabelAlignment {

  ABOVE_OR_LEFT(GridLabelAlignment.ABOVE_OR_LEFT),

  CENTER(GridLabelAlignment.CENTER),

  BELOW_OR_RIGHT(GridLabelAlignment.BELOW_OR_RIGHT),

  ABOVE_OR_RIGHT(GridLabelAlignment.ABOVE_OR_RIGHT),

  BELOW_OR_LEFT(GridLabelAlignment.BELOW_OR_LEFT);

  private final GridLabelAlignment alignment;

  LabelAlignment(GridLabelAlignment alignment) {
    this.alignment = alignment;
  }

  /**
   * Package-private, so only this package's builders see the internal constant.
   */
  GridLabelAlignment getAlignment() {
    return alignment;
  }
}
