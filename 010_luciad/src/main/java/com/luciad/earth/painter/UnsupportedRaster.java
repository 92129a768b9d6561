/*
 * Provides a RasterSource whose every method, the createImage overloads included, throws
 * UnsupportedOperationException. Any call that reads its size, type, colour model, pixel values or
 * images therefore fails at once. It holds no state.
 */
package com.luciad.earth.painter;

import com.luciad.format.raster.RasterSource;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * A {@link RasterSource} that throws an {@link UnsupportedOperationException} on each method invocation.
 */
class UnsupportedRaster implements RasterSource {

  @Override
  public int getWidth() {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getHeight() {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getType() {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getPixelSize() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ColorModel getColorModel() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isAllDefault() {
    throw new UnsupportedOperationException();
  }

  /**
   * Fails for any coordinates, in range or not; no pixel value is ever returned.
   */
  @Override
  public int retrieveValue(int aX, int aY) {
    throw new UnsupportedOperationException();
  }

  public Image createImage() {
    throw new UnsupportedOperationException();
  }

  public Image createImage(ColorModel aColorModel) {
    throw new UnsupportedOperationException();
  }

  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    throw new UnsupportedOperationException();
  }

  /**
   * Like the other three createImage overloads, this ignores its region and colour model and
   * throws.
   */
  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    throw new UnsupportedOperationException();
  }

}
