/*
 * Copies incoming pixel blocks one to one into the destination array, shifted by a fixed offset
 * and clipped to the image bounds; values go through the lookup when one is given and otherwise
 * keep their low 16 bits.
 */
package com.luciad.internal.view.raster.cache;

import java.awt.image.BufferedImage;

class OffsetImageRasterizer extends ImageRasterizer {

  private final int offsetX;
  private final int offsetY;

  public OffsetImageRasterizer(BufferedImage dst, int xOffset, int yOffset) {
    super(dst);
    this.offsetX = xOffset;
    this.offsetY = yOffset;
  }

  @Override
  protected void drawPixels(int x, int y, int w, int h, ShortLookup sl, int[] pixels, int off, int scansize) {
    final int xOffset = x + offsetX;
    final int yOffset = y + offsetY;
    final int xo = Math.max(0, xOffset);
    final int yo = Math.max(0, yOffset);
    // Clipped width; e.g. offsetX -2, x 0, w 10 and image width 5 give xOffset -2, xo 0 and dw 5.
    final int dw = Math.min(width, xOffset + w) - xo;
    final int dh = Math.min(height, yOffset + h) - yo;

    if (dw > 0 && dh > 0) {
      // Skips the source rows and columns that fall before the image edge, 2 columns in that
      // example.
      int srcOffset = off + (yo - yOffset) * scansize + (xo - xOffset);
      final int srcSkip = scansize - dw;
      int tgtOffset = yo * width + xo;
      final int tgtSkip = width - dw;
      int dstOffset = tgtOffset;

      // After each row both indices jump from the end of the copied span to the start of the next
      // row's span.
      for (int yd = 0; yd < dh; yd++, srcOffset += srcSkip, dstOffset += tgtSkip) {

        if (sl != null) {
          for (int xd = 0; xd < dw; xd++, dstOffset++, srcOffset++) {
            int s = pixels[srcOffset];
            short v = sl.mapValue(s);
            this.pixels[dstOffset] = v;
          }
        } else {
          for (int xd = 0; xd < dw; xd++, dstOffset++, srcOffset++) {
            this.pixels[dstOffset] = (short) (pixels[srcOffset] & 0xFFFF);
          }
        }
      }
    }
  }
}
