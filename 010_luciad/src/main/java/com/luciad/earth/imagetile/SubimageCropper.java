/*
 * Crops the part of a lower-level tile that covers a requested tile. CompositeTileSet uses the
 * shared instance for fallback tiles, and only cropping is supported.
 */
package com.luciad.earth.imagetile;

import com.luciad.internal.view.gxy.imaging.tile.resample.TileResampler;

import java.awt.image.BufferedImage;

class SubimageCropper extends TileResampler<BufferedImage> {

  static final SubimageCropper INSTANCE = new SubimageCropper();

  private SubimageCropper() {
    super(true);
  }

  @Override
  protected BufferedImage subimage(int sx, int sy, int iw, int ih, BufferedImage image) {
    // The returned image shares pixel data with the source, as BufferedImage.getSubimage does.
    return image.getSubimage(sx, sy, iw, ih);
  }

  @Override
  protected BufferedImage transform(BufferedImage image, int tx, int ty, double dx, double dy, double x, double y) {
    throw new UnsupportedOperationException();
  }
}
