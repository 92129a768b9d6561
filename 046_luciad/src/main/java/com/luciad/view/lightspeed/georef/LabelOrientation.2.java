package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.georef.layout.LabelAlignment;

/**
 * Describe the orientation to use when orienting a label.
 */
public enum LabelOrientation {
  /**
   * The labels follow the direction of their line/column.
   */
  ALONG_LINE(LabelAlignment.ALONG_LINE),

  /**
   * The labels are positioned horizontally.
   */
  HORIZONTAL(LabelAlignment.HORIZONTAL);

  /**
   * Fixed per constant; setOrientation passes this alignment straight to the style builder.
   */
  private final LabelAlignment internalOrientation;

  final LabelAlignment getInternalOrientation() {
    return internalOrientation;
  }

  LabelOrientation(LabelAlignment alignment) {
    this.internalOrientation = alignment;
  }
}
