/*
 * Holds an 8-bit, one-byte-per-pixel image in a byte array, stored row by row with the full width
 * as stride, and shows it through the subtiled tile interface. Values are read back masked to
 * 0..255, and images are built through a MemoryImageSource that takes a sub-rectangle of the same
 * array.
 */
package com.luciad.format.raster;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

public class TLcdByteArrayTile implements ILcdSubtiledTile {

  /**
   * Kept by reference, not copied, so later changes to the array show up in the tile and in images
   * created from it later.
   */
  private byte[] pixels;
  private int fWidth;
  private int fHeight;
  private int fSubTileWidth;
  private int fSubTileHeight;
  private ColorModel fColorModel;

  /**
   * The shorter constructors chain to the full one, using the full image size as the subtile size
   * and a null color model when none is given.
   */
  public TLcdByteArrayTile(byte[] aPixels, int aWidth, int aHeight) {
    this(aPixels, aWidth, aHeight, null);
  }

  public TLcdByteArrayTile(byte[] aPixels, int aWidth, int aHeight, ColorModel aColorModel) {
    this(aPixels, aWidth, aHeight, aWidth, aHeight, aColorModel);
  }

  public TLcdByteArrayTile(byte[] aPixels, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight) {
    this(aPixels, aWidth, aHeight, aSubTileWidth, aSubTileHeight, null);
  }

  public TLcdByteArrayTile(byte[] aPixels, int aWidth, int aHeight, int aSubTileWidth, int aSubTileHeight, ColorModel aColorModel) {
    pixels = aPixels;
    fWidth = aWidth;
    fHeight = aHeight;
    fSubTileWidth = aSubTileWidth;
    fSubTileHeight = aSubTileHeight;
    fColorModel = aColorModel;
  }

  @Override
  public int getType() {
    // Type 0 together with a pixel size of 8 describes the single byte stored for each pixel.
    return 0;
  }

  @Override
  public int getPixelSize() {
    return 8;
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
    // The tile never reports itself as holding only default values, whatever the array contains.
    return false;
  }

  @Override
  public int retrieveValue(int aX, int aY) {
    // Java bytes are signed, so the value is masked to lie in 0..255. A stored 200 is returned as 200.
    return pixels[aY * fWidth + aX] & 0xFF;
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
    // The image reads from the shared array starting at aY times fWidth plus aX, with fWidth as
    // the scan length; for example, (10, 5) in a 100-wide tile starts at index 510.
    return Toolkit.getDefaultToolkit().createImage(
        new MemoryImageSource(
            aWidth, aHeight,
            aColorModel, pixels,
            aY * fWidth + aX, fWidth
        ));
  }
}
