package com.luciad.view.lightspeed.georef;

/**
 * Defines the orientation in which a label should be drawn.
 */
public enum LabelOrientation {
  /**
   * Orients the label along the line.
   */
  ALONG_LINE(com.luciad.internal.view.grid.placement.LabelLineMode.ALONG_LINE),

  /**
   * Orients the label horizontally.
   */
  HORIZONTAL(com.luciad.internal.view.grid.placement.LabelLineMode.HORIZONTAL);

  /**
   * The internal line mode that each constant maps to.
   */
  private final com.luciad.internal.view.grid.placement.LabelLineMode lineMode;

  LabelOrientation(com.luciad.internal.view.grid.placement.LabelLineMode lineMode) {
    this.lineMode = lineMode;
  }

  /**
   * Package-private accessor for the internal line mode.
   */
  com.luciad.internal.view.grid.placement.LabelLineMode getLineMode() {
    return lineMode;
  }
}
