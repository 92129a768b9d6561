/*
 * Public set of label placements for coordinate readout components, each wrapping one internal
 * GridLabelAnchor constant; LabelComponentBuilder.addPlacement unwraps a value through getAnchor,
 * so callers only handle this public type.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.grid.labels.GridLabelAnchor;

public enum CoordinateAnchor {

  COORDINATE_AT_CENTER(GridLabelAnchor.CENTER),
  COORDINATE_AT_NORTH(GridLabelAnchor.NORTH),
  COORDINATE_AT_NORTH_WEST(GridLabelAnchor.NORTH_WEST),
  COORDINATE_AT_WEST(GridLabelAnchor.WEST),
  COORDINATE_AT_SOUTH_WEST(GridLabelAnchor.SOUTH_WEST),
  COORDINATE_AT_SOUTH(GridLabelAnchor.SOUTH),
  COORDINATE_AT_SOUTH_EAST(GridLabelAnchor.SOUTH_EAST),
  COORDINATE_AT_EAST(GridLabelAnchor.EAST),
  COORDINATE_AT_NORTH_EAST(GridLabelAnchor.NORTH_EAST),
  COORDINATE_AT_MOUSE_CURSOR(GridLabelAnchor.MOUSE_CURSOR);

  private final GridLabelAnchor anchor;

  CoordinateAnchor(GridLabelAnchor anchor) {
    this.anchor = anchor;
  }

  /**
   * Package-private, so only classes in this package reach the internal anchor type.
   */
  final GridLabelAnchor getAnchor() {
    return this.anchor;
  }

}
