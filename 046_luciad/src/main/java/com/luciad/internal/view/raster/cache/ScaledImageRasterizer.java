/*
 * Resamples incoming pixel blocks by nearest neighbour into the destination array, scaling block
 * coordinates by scaleX and scaleY and then adding the offset.
 */
package com.luciad.internal.view.raster.cache;

import java.awt.image.BufferedImage;

class ScaledImageRasterizer extends ImageRasterizer {

  private final double offsetX;
  private final double offsetY;
  private final double scaleX;
  private final double scaleY;

  public ScaledImageRasterizer(BufferedImage dst, double xOffset, double yOffset, double scaleX, double scaleY) {
    super(dst);
    this.offsetX = xOffset;
    this.offsetY = yOffset;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  @Override
  protected void drawPixels(int x, int y, int w, int h, ShortLookup sl, int[] pixels, int off, int scansize) {
    double stepX = scaleX;
    double stepY = scaleY;

    // Destination span the block covers, clamped to the image; e.g. scale 0.5, offset 0, x 0 and w
    // 4 give columns 0 up to 2.
    double xc0 = Math.max(0, (x * stepX + offsetX));
    double yc0 = Math.max(0, (y * stepY + offsetY));
    double xc1 = Math.min(width, (x + w) * stepX + offsetX);
    double yc1 = Math.min(height, (y + h) * stepY + offsetY);

    int xo = (int) Math.floor(xc0);
    int yo = (int) Math.floor(yc0);
    int dw = (int) Math.ceil(xc1) - xo;
    int dh = (int) Math.ceil(yc1) - yo;

    if (dw <= 0 || dh <= 0) {
      return;
    }

    for (int yd = 0; yd < dh; yd++) {
      for (int xd = 0; xd < dw; xd++) {
        int xp = xd + xo;
        int yp = yd + yo;

        // Maps the destination pixel centre back to a source column relative to the block; with
        // scale 0.5, column 1 reads source column 3.
        int xs = (int) ((xp - offsetX + 0.5) / stepX) - x;
        int ys = (int) ((yp - offsetY + 0.5) / stepY) - y;

        // Destination pixels whose centre maps outside this block are left for the block that
        // holds them.
        if (xs < 0 || xs >= w || ys < 0 || ys >= h) {
          continue;
        }
        int d = xp + yp * width;
        int s = pixels[off + xs + ys * scansize];
        short v = (sl != null ? sl.mapValue(s) : (short) s);

        this.pixels[d] = v;
      }
    }
  }
}
