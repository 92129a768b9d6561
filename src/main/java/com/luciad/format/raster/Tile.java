package com.luciad.format.raster;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * This interface defines a tile as returned by a raster model, level or other
 * source.
 */
public interface Tile {
  /**
   * Data type codes. TYPE_BYTE means a byte[] buffer, TYPE_SHORT a short[] and TYPE_INT an int[].
   * BlockSampler casts its target on these codes and writes nothing for any other value. Only
   * TYPE_INT buffers get supersampled averaging, since the average treats values as packed 8-bit
   * ARGB channels.
   */
  int TYPE_BYTE = 0;

  int TYPE_SHORT = 1;

  int TYPE_INT = 2;

  /**
   * Gets the width of the tile.
   *
   * @return the width of the tile.
   */
  int getWidth();

  /**
   * Gets the height of the tile.
   *
   * @return the height of the tile.
   */
  int getHeight();

  /**
   * Returns the type of the image (integer, byte, or short)
   *
   * @return the type of the image.
   *         See <code>TYPE_BYTE</code>, <code>TYPE_SHORT</code> and
   *         <code>TYPE_INT</code>.
   */
  int getType();

  /**
   * Returns the pixel size. Typical values: 1 for a mono image, 3 for RGB.
   *
   * @return the number of bands per pixel.
   */
  int getPixelSize();

  /**
   * Returns the pixel color model.
   *
   * @return the pixel model.
   */
  ColorModel getColorModel();

  /**
   * Checks if all pixels of this tile have the default value.
   *
   * @return <code>true</code> if all pixels are default, <code>false</code> if at
   *         least one pixel is not.
   */
  boolean isAllDefault();

  /**
   * Returns the value of an individual pixel.
   *
   * @param x the x-coordinate of the pixel in the tile.
   * @param y the y-coordinate of the pixel in the tile.
   * @return the actual pixel value.
   */
  int retrieveValue(int x, int y);

  /**
   * Creates an image of the data.
   *
   * @return an image with the data.
   */
  Image createImage();

  /**
   * Creates an image of this raster data with the specified color model.
   * @param colorMap the color map or <code>null</code>
   * @return an image with the data.
   */
  Image createImage(ColorModel colorMap);

  /**
   * Creates an image of (a part of) the data.
   *
   * @param dx the x-offset of the (part of the) image to generate.
   * @param dy the y-offset of the (part of the) image to generate.
   * @return an image with the data.
   */
  Image createImage(int dx, int dy, int width, int height);

  /**
   * Creates an image of (a part of) the data.
   *
   * @param colorMap the color model for converting the image.
   * @param dx the x-offset of the (part of the) image to generate.
   * @param dy the y-offset of the (part of the) image to generate.
   * @return an image with the data.
   */
  Image createImage(int dx, int dy, int width, int height, ColorModel colorMap);

}
