package com.luciad.internal.format.nitf;

import com.luciad.shape.Bounds;

/**
 * Bounds recorded for a segment or attachment level, flagged when the segment starts at row and
 * column zero.
 */
final class AttachmentBounds {
  private final Bounds bounds;
  private final boolean isFullSegment;

  public AttachmentBounds(Bounds bounds, boolean isFullSegment) {
    this.bounds = bounds;
    this.isFullSegment = isFullSegment;
  }

  public Bounds getBounds() {
    return bounds;
  }

  public boolean isFullSegment() {
    return isFullSegment;
  }
}
