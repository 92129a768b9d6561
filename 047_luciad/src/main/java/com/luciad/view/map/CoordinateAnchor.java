package com.luciad.view.map;

/**
 * Public view positions, each wrapping the internal ViewAnchor of the same name.
 * XYGridLabelBuilder passes the wrapped value on to the renderer.
 */
public enum CoordinateAnchor {
  /**
   * The coordinate value of the center of the view will be shown in the label.
   */
  COORDINATE_AT_CENTER(com.luciad.internal.view.grid.cache.ViewAnchor.COORDINATE_AT_CENTER),

  /**
   * The coordinate value at the center of the upper border of the view will be shown in the label.
   */
  COORDINATE_AT_NORTH(com.luciad.internal.view.grid.cache.ViewAnchor.COORDINATE_AT_NORTH),

  /**
   * The coordinate value at the upper left corner of the view will be shown in the label.
   */
  COORDINATE_AT_NORTH_WEST(com.luciad.internal.view.grid.cache.ViewAnchor.COORDINATE_AT_NORTH_WEST),

  /**
   * The coordinate value at the center of the left border of the view will be shown in the label.
   */
  COORDINATE_AT_WEST(com.luciad.internal.view.grid.cache.ViewAnchor.COORDINATE_AT_WEST),

  /**
   * The coordinate value at the lower left corner of the view will be shown in the label.
   */
  COORDINATE_AT_SOUTH_WEST(com.luciad.internal.view.grid.cache.ViewAnchor.COORDINATE_AT_SOUTH_WEST),

  /**
   * The coordinate value at the center of the lower border of the view will be shown in the label.
   */
  COORDINATE_AT_SOUTH(com.luciad.internal.view.grid.cache.ViewAnchor.COORDINATE_AT_SOUTH),

  /**
   * The coordinate value at the lower right corner of the view will be shown in the label.
   */
  COORDINATE_AT_SOUTH_EAST(com.luciad.internal.view.grid.cache.ViewAnchor.COORDINATE_AT_SOUTH_EAST),

  /**
   * The coordinate value at the center of the right border of the view will be shown in the label.
   */
  COORDINATE_AT_EAST(com.luciad.internal.view.grid.cache.ViewAnchor.COORDINATE_AT_EAST),

  /**
   * The coordinate value at the upper right corner of the view will be shown in the label.
   */
  COORDINATE_AT_NORTH_EAST(com.luciad.internal.view.grid.cache.ViewAnchor.COORDINATE_AT_NORTH_EAST);

  /**
   * Fixed per constant when the enum is initialised.
   */
  private final com.luciad.internal.view.grid.cache.ViewAnchor internalAnchor;

  CoordinateAnchor(com.luciad.internal.view.grid.cache.ViewAnchor ta) {
    this.internalAnchor = ta;
  }

  /**
   * Package-private, so the internal anchor type is only handed out within this package.
   */
  final com.luciad.internal.view.grid.cache.ViewAnchor getInternalAnchor() {
    return internalAnchor;
  }
}
