package com.luciad.format.raster;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * General interface for a 2D tile. Provides methods to create images (JDK) of a subregion.
 * The buffer of the tile may contain various types of values: bytes, ints, or shorts.
 *
 */
public interface ILcdTile {

  /** The type of the values in the data buffer is byte. */
  public static final int BYTE = 0;

  /** The type of the values in the data buffer is short. */
  public static final int SHORT = 1;

  /** The type of the values in the data buffer is int. */
  public static final int INT = 2;

  /**
   * Returns the width of this tile.
   *
   * @return aTileWidth the width of this tile.
   */
  public int getWidth();

  /**
   * Returns the height of this tile.
   *
   * @return aTileHeight the height of this tile.
   */
  public int getHeight();

  /**
   * Returns the type of the values in the data buffer (BYTE, SHORT, or INT).
   * @return aType the type.
   */
  public int getType();

  /**
   * Returns the number of bits per value; typical values are 8,12,16,32.
   * @return aSize the size of one pixel in bits.
   */
  public int getPixelSize();

  /**
   * Returns the color model for this tile.
   * @return aColorModel the associated color model;
   */
  public ColorModel getColorModel();

  /**
   * Returns whether all tile values are default or not.
   *
   * @return aUseDefaultColor whether all tile values are default or not
   */
  public boolean isAllDefault();

  /**
   * Returns the value at the specified location (x,y) within the area of this tile.
   * @param aX the x position within the tile.
   * @param aY the y position within the tile.
   * @return aValue the value at the specified position.
   * @throws IndexOutOfBoundsException if the x and y coordinates do not fall within the bounds of this tile.
   */
  public int retrieveValue( int aX, int aY );

  /**
   * Returns an AWT image with this tile.
   * @return an AWT image with this tile.
   */
  public Image createImage();

  /**
   * Returns an AWT image with this tile mapped to the color model specified.
   * @param aColorModel the color model.
   * @return an AWT image with this tile mapped to the color model specified.
   */
  public Image createImage( ColorModel aColorModel );

  /**
   * Returns a AWT image of the the specified subregion within the area of this image.
   * @param aX the x pixel offset inside the tile.
   * @param aY the x pixel offset inside the tile.
   * @param aTileWidth the width of the rectangle.
   * @param aTileHeight the height of the rectangle.
   * @throws IndexOutOfBoundsException if the coordinates do not specify a sub region within the image region.
   * @return a AWT image of the the specified subregion within the area of this image.
   */
  public Image createImage( int aX, int aY, int aTileWidth, int aTileHeight );

  /**
   * Returns a AWT image of the the specified subregion within the area of this image.
   * @param aX the x pixel offset inside the tile.
   * @param aY the x pixel offset inside the tile.
   * @param aTileWidth the width of the rectangle.
   * @param aTileHeight the height of the rectangle.
   * @param aColorModel the color model.
   * @throws IndexOutOfBoundsException if the coordinates do not specify a sub region within the image region.
   * @return a AWT image of the the specified subregion within the area of this image.
   */
  public Image createImage( int aX, int aY, int aTileWidth, int aTileHeight, ColorModel aColorModel );

}
