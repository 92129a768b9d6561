package com.luciad.internal.texture.raster;

/**
 * A helper class to store an ARGB value at a fixed pixel location.
 */
public class PixelSample {
  /**
   * Package-private fields, read directly by SparseRaster when filling holes.
   */
  int row;
  int col;
  int argb;

  public PixelSample(int row, int col, int argb) {
    this.row = row;
    this.col = col;
    this.argb = argb;
  }
}
