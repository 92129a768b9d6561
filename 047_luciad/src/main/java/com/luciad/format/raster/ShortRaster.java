package com.luciad.format.raster;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;

/**
 * <p><code>ShortRaster</code> is a class that represents a two-dimensional
 * array of 16-bit values or a subarea of it.</p>
 *
 * <p>The ShortRaster can provide an image of the data values. It applies
 * the ColorModel to the original image, so that the representing pixel values
 * are shown.</p>
 *
*/
public class ShortRaster implements RasterData {
  // The raster data, two bytes per value in the width * height matrix.
  short[] values;

  // The size of the raster (number of values horizontally).
  int fWidth;

  // The size of the raster (number of values vertically).
  private int fHeight;

  // The original size of the raster (number of values horizontally).
  private int originalWidth;

  // The original size of the raster (number of values vertically).
  private int originalHeight;

  // ColorModel bound to the image.
  private ColorModel fColorModel;

  /**
   * The values array is used as given, not copied, and must hold at least width * height entries.
   */
  public ShortRaster(short[] aValues, int aWidth, int aHeight) {
    this(aValues, aWidth, aHeight, null);
  }

  public ShortRaster(short[] aValues, int aWidth, int aHeight, ColorModel aColorModel) {
    this(aValues, aWidth, aHeight, aWidth, aHeight, aColorModel);
  }

  /**
   * <p>Constructor that allows you to set the original image size.</p>
   *
   * @param aValues the values
   * @param aWidth the image width
   * @param aHeight the image height
   * @param aOriginalWidth the original image width
   * @param aOriginalHeight the original image height
   */
  public ShortRaster(short[] aValues, int aWidth, int aHeight, int aOriginalWidth, int aOriginalHeight) {
    this(aValues, aWidth, aHeight, aOriginalWidth, aOriginalHeight, null);
  }

  /**
   * <p>Constructor that allows you to set the original image size.</p>
   *
   * @param aValues the values
   * @param aWidth the image width
   * @param aHeight the image height
   * @param aOriginalWidth the original image width
   * @param aOriginalHeight the original image height
   * @param aColorModel the colour model
   */
  public ShortRaster(short[] aValues, int aWidth, int aHeight, int aOriginalWidth, int aOriginalHeight, ColorModel aColorModel) {
    super();
    values = aValues;
    fWidth = aWidth;
    fHeight = aHeight;
    originalWidth = aOriginalWidth;
    originalHeight = aOriginalHeight;
    fColorModel = aColorModel;
  }

  public int getType() {
    // Fixed type code and a 16-bit pixel size for every instance.
    return 1;
  }

  public int getPixelSize() {
    return 16;
  }

  public int getWidth() {
    return fWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public int getOriginalWidth() {
    return originalWidth;
  }

  public int getOriginalHeight() {
    return originalHeight;
  }

  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * Always false, so callers never skip this raster as holding only default values.
   */
  public boolean isAllDefault() {
    return false;
  }

  /**
   * Values are stored row by row: (x, y) is at index y * width + x. With width 100, (3, 2) is at
   * index 203. The short is sign extended here, unlike in the image producer.
   */
  public int retrieveValue(int aX, int aY) {
    return values[aY * fWidth + aX];
  }

  public Image createImage() {
    return createImage(fColorModel);
  }

  public Image createImage(ColorModel aColorModel) {
    return createImage(0,0,getWidth(),getHeight(), aColorModel);
  }

  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return createImage(aX, aY, aWidth, aHeight, fColorModel);
  }

  /**
   * Coordinates are not checked; a region outside the raster fails while the pixels are delivered.
   */
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    return Toolkit.getDefaultToolkit().createImage(new ShortRasterImageProducer(this, aX, aY, aWidth, aHeight, aColorModel));
  }

}
