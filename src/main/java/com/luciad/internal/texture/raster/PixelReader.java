package com.luciad.internal.texture.raster;

/**
 * Reads and writes pixel values of an image's data buffer.
 */
public abstract class PixelReader {

  /**
   * Whether the stored pixels carry an alpha channel.
   */
  private final boolean alpha;

  PixelReader(boolean alpha) {
    this.alpha = alpha;
  }

  protected boolean hasAlpha() {
    return alpha;
  }

  /**
   * index is a pixel index (row * width + col), not a byte offset.
   */
  public abstract int getArgb(int index);

  public abstract void setArgb(int index, int value);
}
