/*
 * Wraps a BufferedImage and reads ARGB pixels straight from its data buffer for int RGB/ARGB and
 * 3- or 4-byte BGR images, or through getRGB for any other image type.
 */
package com.luciad.internal.texture.raster;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

/**
 * Wrapper for {@link BufferedImage} that provides pixel access.
 */
public abstract class RasterImage {

  private final BufferedImage image;
  protected final PixelReader pixels;
  protected final int width;
  protected final int height;

  protected boolean hasAlpha;
  
  protected RasterImage(BufferedImage image) {
    this.image = image;
    this.hasAlpha = image.getAlphaRaster() != null;
    this.width = image.getWidth();
    this.height = image.getHeight();

    int type = image.getType();
    // Only these four types get a buffer reader; for others pixels stays null and argbAt falls
    // back to BufferedImage.getRGB.
    if (type == BufferedImage.TYPE_INT_RGB || type == BufferedImage.TYPE_INT_ARGB) {
      this.pixels = new IntRaster((DataBufferInt) image.getRaster().getDataBuffer(), hasAlpha);
    } else if (type == BufferedImage.TYPE_3BYTE_BGR || type == BufferedImage.TYPE_4BYTE_ABGR) {
      this.pixels = new ByteRaster((DataBufferByte) image.getRaster().getDataBuffer(), hasAlpha);
    } else {
      this.pixels = null;
    }
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  protected BufferedImage getImage() {
    return image;
  }

  /**
   * Maps a pixel to its row-major buffer index, e.g. row 2, column 3 of a 10-wide image is 23;
   * pixels outside the image throw IndexOutOfBoundsException.
   */
  protected int index(int row, int col) {
    if (row >= 0 && row < height && col >= 0 && col < width) {
      return row * width + col;
    } else {
      throw new IndexOutOfBoundsException("invalid pixel (" + col + ", " + row + ") for image (size " + width + " x " + height + ")");
    }
  }

  protected int argbAt(int row, int col) {
    if (this.pixels == null) {
      return this.image.getRGB(col, row);
    }
    return this.pixels.getArgb(index(row, col));
  }
}
