/*
 * Serves images straight from a wrapped BufferedImage. Whole or clipped requests return the image
 * itself or a subimage when no color model is given or the requested one equals the image's own.
 * Otherwise the superclass converts.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.TiledRasterSource;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * Simple wrapper raster providing access to a BufferedImage.
 */
public class BufferedRaster extends TiledRasterSource {

  public BufferedRaster(BufferedImage base) {
    super(base);
  }

  @Override
  public Image createImage() {
    return getBufferedImage();
  }

  @Override
  public Image createImage(ColorModel cm) {
    // A matching color model needs no pixel conversion, so the stored image is returned directly.
    if (getColorModel().equals(cm)) {
      return getBufferedImage();
    }
    return super.createImage(cm);
  }

  @Override
  public Image createImage(int x, int y, int w, int h) {
    return getBufferedImage().getSubimage(x, y, w, h);
  }

  @Override
  public Image createImage(int x, int y, int w, int h, ColorModel cm) {
    if (getColorModel().equals(cm)) {
      return getBufferedImage().getSubimage(x, y, w, h);
    }
    return super.createImage(x, y, w, h, cm);
  }

  public BufferedImage getBufferedImage() {
    return (BufferedImage) getSourceImage();
  }
}
