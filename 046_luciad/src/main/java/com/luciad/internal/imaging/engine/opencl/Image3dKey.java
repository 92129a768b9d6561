/*
 * Immutable request for a 3D OpenCL image, holding its width, height, depth and pixel format and
 * whether the image must match those dimensions exactly.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.conversion.ClImageType;

class Image3dKey {

  private final int width;
  private final int height;
  private final int depth;
  private final ClImageType format;
  /**
   * When false, Image3dPool may hand out an existing image with larger dimensions.
   */
  private final boolean exactSize;

  Image3dKey(int width, int height, int depth, ClImageType format, boolean exactSize) {
    this.width = width;
    this.height = height;
    this.depth = depth;
    this.format = format;
    this.exactSize = exactSize;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public int getDepth() {
    return this.depth;
  }

  public ClImageType getFormat() {
    return this.format;
  }

  public boolean isExactSize() {
    return this.exactSize;
  }
}
