package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.grid.labels.GridLabelOrientation;

/**
 * The way a coordinate label is oriented along a grid line.
 */
public enum LabelOrientation2 {

  /**
   * Draw the label parallel to the orientation of a grid line.
   */
  ALONG_LINE(GridLabelOrientation.ALONG_LINE),

  /**
   * Draw the label horizontally.
   */
  HORIZONTAL(GridLabelOrientation.HORIZONTAL);

  private final GridLabelOrientation orientation;

  LabelOrientation2(GridLabelOrientation orientation) {
    this.orientation = orientation;
  }

  /**
   * Package-private to keep the internal type out of the public API.
   */
  final GridLabelOrientation getOrientation() {
    return orientation;
  }

}
