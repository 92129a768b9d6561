package com.luciad.internal.format.s101.view.geometry;

/**
 * Mode and offset are fixed. The end offset stays null until set, and visibleParts defaults to
 * false.
 */
public final class DecorationStyle {
  private final OffsetMode mode;
  private final double offset;
  private Double endOffset = null;
  private boolean visibleParts = false;

  public DecorationStyle(OffsetMode mode, double offset) {
    this.mode = mode;
    this.offset = offset;
  }

  public OffsetMode getMode() {
    return mode;
  }

  public double getOffset() {
    return offset;
  }

  public Double getEndOffset() {
    return endOffset;
  }

  public void setEndOffset(Double endOffset) {
    this.endOffset = endOffset;
  }

  public boolean isVisibleParts() {
    return visibleParts;
  }

  public void setVisibleParts(boolean visibleParts) {
    this.visibleParts = visibleParts;
  }
}
