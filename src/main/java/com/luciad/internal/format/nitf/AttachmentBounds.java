/*
 * Immutable pair of bounds and a flag telling whether they were recorded for a segment starting at
 * row and column zero.
 */
package com.luciad.internal.format.nitf;

import com.luciad.shape.ILcdBounds;

final class AttachmentBounds {
  private final ILcdBounds bounds;
  private final boolean isFullSegment;

  public AttachmentBounds(ILcdBounds bounds, boolean isFullSegment) {
    this.bounds = bounds;
    this.isFullSegment = isFullSegment;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public boolean isFullSegment() {
    return isFullSegment;
  }
}
