/*
 * Gives Tile implementations a fixed width, height and default value while every other Tile
 * operation throws UnsupportedOperationException, so a subclass only has to supply retrieveValue.
 * Such tiles can be sampled for values but not turned into images or asked for their type, pixel
 * size or colour model.
 */
package com.luciad.format.raster;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * Base class for fixed-size tiles that only support value retrieval.
 */
abstract class AbstractRaster implements Tile {

  private final int width;
  private final int height;
  /**
   * Subclasses return this for samples they cannot decode.
   */
  protected final int defaultValue;

  protected AbstractRaster(int aWidth, int aHeight, int aDefaultValue) {
    width = aWidth;
    height = aHeight;
    defaultValue = aDefaultValue;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public int getType() {
    // TiledRaster2 only calls getWidth, getHeight and retrieveValue on tiles of this kind, so none
    // of these throwing methods are reached there.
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

  @Override
  public Image createImage() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Image createImage(ColorModel aColorModel) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Image createImage(int aMinU, int aMinV, int aMaxU, int aMaxV) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Image createImage(int aMinU, int aMinV, int aMaxU, int aMaxV, ColorModel aColorModel) {
    throw new UnsupportedOperationException();
  }
}
