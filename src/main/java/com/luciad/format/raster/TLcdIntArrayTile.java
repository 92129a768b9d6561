/*
 * Wraps a row-major int array of pixel values as a tile and makes AWT images from it through
 * MemoryImageSource. The constructors store the array reference itself, so later changes to the
 * array show up in retrieved values and in new images. Constructors without a sub-tile size use
 * the full width and height, and those without a color model pass null.
 */
package com.luciad.format.raster;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 * <p>
 * Basic <code>ILcdTile</code> implementation using an int array to store its RGB values.
 * </p>
 */
public class TLcdIntArrayTile implements ILcdSubtiledTile {

  private int[] pixels;
  private int fWidth;
  private int fHeight;
  private int fSubTileWidth;
  private int fSubTileHeight;
  private ColorModel fColorModel;

  public TLcdIntArrayTile(int[] aPixels, int aWidth, int aHeight) {
    this(aPixels, aWidth, aHeight, null);
  }

  public TLcdIntArrayTile(int[] aPixels, int aWidth, int aHeight, ColorModel aColorModel) {
    // With no sub-tile size given, the whole tile is a single sub-tile.
    this(aPixels, aWidth, aHeight, aWidth, aHeight, aColorModel);
  }

  public TLcdIntArrayTile(int[] aPixels, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight) {
    this(aPixels, aWidth, aHeight, aSubTileWidth, aSubTileHeight, null);
  }

  public TLcdIntArrayTile(int[] aPixels, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight, ColorModel aColorModel) {
    this.pixels    = aPixels;
    this.fWidth     = aWidth;
    this.fHeight    = aHeight;

    this.fSubTileWidth = aSubTileWidth;
    this.fSubTileHeight = aSubTileHeight;
    this.fColorModel   = aColorModel;
  }

  @Override
  public int getType() {
    return 2;
  }

  @Override
  public int getPixelSize() {
    return 32;
  }

  @Override
  public int getWidth() {
    return fWidth;
  }

  @Override
  public int getHeight() {
    return fHeight;
  }

  @Override
  public int getSubTileWidth() {
    return fSubTileWidth;
  }

  @Override
  public int getSubTileHeight() {
    return fSubTileHeight;
  }

  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }

  @Override
  public boolean isAllDefault() {
    return false;
  }

  @Override
  public int retrieveValue(int aX, int aY) {
    // Row-major lookup; for width 100, pixel (3, 2) is at index 2 * 100 + 3 = 203.
    return pixels[aY * fWidth + aX];
  }

  @Override
  public Image createImage() {
    return createImage(fColorModel);
  }

  @Override
  public Image createImage(ColorModel aColorModel) {
    return createImage(0, 0, getWidth(), getHeight(), aColorModel);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return createImage(aX, aY, aWidth, aHeight, fColorModel);
  }

  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    // The start offset and a scan width of fWidth select the requested rectangle out of the full
    // array.
    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(aWidth, aHeight, aColorModel, pixels, aY * fWidth + aX, fWidth));
  }
}
