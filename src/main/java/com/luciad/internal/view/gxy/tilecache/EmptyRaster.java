/*
 * Gives the tile cache package a tile type that holds no data, so code that may receive one must
 * recognise it before calling any of its methods.
 */
package com.luciad.internal.view.gxy.tilecache;

import com.luciad.format.raster.ILcdTile;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * A raster with no pixels: every method throws UnsupportedOperationException, so it can mark a
 * missing tile but never be drawn or queried.
 */
class EmptyRaster implements ILcdTile {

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

  /**
   * Even this flag query throws, so an empty tile cannot pass as an all-default tile; callers must
   * tell it apart by type or identity first.
   */
  @Override
  public boolean isAllDefault() {
    throw new UnsupportedOperationException();
  }

  /**
   * No bounds check happens here: any coordinates, in range or not, give the same exception rather
   * than an index error.
   */
  @Override
  public int retrieveValue( int aX, int aY ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Image createImage() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Image createImage( ColorModel aColorModel ) {
    throw new UnsupportedOperationException();
  }

  /**
   * The region variants throw before reading their size or offset arguments, so invalid values are
   * never checked.
   */
  @Override
  public Image createImage( int aW, int aH, int aX, int aY ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Image createImage( int aW, int aH, int aX, int aY, ColorModel aColorModel ) {
    throw new UnsupportedOperationException();
  }
}
