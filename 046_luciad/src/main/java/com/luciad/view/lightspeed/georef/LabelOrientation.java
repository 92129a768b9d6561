/*
 * Public label orientation choice. Each constant is paired with the two internal settings that
 * carry it: a line mode used for placement and an alignment used for layout. The pairs share the
 * constant's name, so ALONG_LINE maps to ALONG_LINE in both internal types.
 */
package com.luciad.view.lightspeed.georef;

/**
 * Defines the orientation in which a label should be drawn.
 */
public enum LabelOrientation {
  /**
   * Orients the label along the line.
   */
  ALONG_LINE(com.luciad.internal.view.grid.placement.LabelLineMode.ALONG_LINE, com.luciad.internal.view.georef.layout.LabelAlignment.ALONG_LINE),

  /**
   * Orients the label horizontally.
   */
  HORIZONTAL(com.luciad.internal.view.grid.placement.LabelLineMode.HORIZONTAL, com.luciad.internal.view.georef.layout.LabelAlignment.HORIZONTAL);

  private final com.luciad.internal.view.grid.placement.LabelLineMode lineMode;

  private final com.luciad.internal.view.georef.layout.LabelAlignment internalOrientation;

  LabelOrientation(com.luciad.internal.view.grid.placement.LabelLineMode lineMode, com.luciad.internal.view.georef.layout.LabelAlignment alignment) {
    this.lineMode = lineMode;
    this.internalOrientation = alignment;
  }

  /**
   * These accessors are package-private, so builders in this package can translate the public
   * choice while the internal types stay off the public API.
   */
  final com.luciad.internal.view.georef.layout.LabelAlignment getInternalOrientation() {
    return internalOrientation;
  }

  com.luciad.internal.view.grid.placement.LabelLineMode getLineMode() {
    return lineMode;
  }
}
