/*
 * Immutable request for a 2D OpenCL image, holding its width, height and pixel format and whether
 * a larger image is acceptable.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.conversion.ClImageType;

class ImageKey {

  private final int width;
  private final int height;
  private final ClImageType format;
  /**
   * True demands an image of exactly this width and height.
   */
  private final boolean exactSize;

  ImageKey(int width, int height, ClImageType format, boolean exactSize) {
    this.width = width;
    this.height = height;
    this.format = format;
    this.exactSize = exactSize;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public ClImageType getFormat() {
    return this.format;
  }

  public boolean isExactSize() {
    return this.exactSize;
  }

}
