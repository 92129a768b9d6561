/*
 * Gives PixelReader access to an int-packed ARGB buffer, reading and writing one array element per
 * pixel by row-major index.
 */
package com.luciad.internal.texture.raster;

import java.awt.image.DataBufferInt;

/**
 * A pixel reader for int-type rasters.
 */
final class IntRaster extends PixelReader {
  private final int[] pixels;

  IntRaster(DataBufferInt data, boolean hasAlpha) {
    super(hasAlpha);
    this.pixels = data.getData();
  }

  @Override
  public int getArgb(int index) {
    int c = pixels[index];
    // Without an alpha channel the top byte carries no opacity, so reads report the pixel as fully
    // opaque.
    if (!hasAlpha()) {
      c |= 0xff << RasterMath.ALPHA_SHIFT;
    }
    return c;
  }

  @Override
  public void setArgb(int index, int value) {
    this.pixels[index] = value;
  }
}
