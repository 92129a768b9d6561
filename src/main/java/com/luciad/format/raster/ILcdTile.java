package com.luciad.format.raster;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * Represents a tile which is a rectangular area with a certain width, height and {@link #getType type}.
 * A tile has a single band in which all values are represented.
 * <p>
 * For pixel interleaved images, the image can have one channel for indexed images,
 * two channels for gray values with alpha, and three or four channels for RGB or
 * RGB with alpha. The channels are interleaved.
 * For band interleaved images, the image can have one channel (indexed pixels), three
 * channels (RGB) or four channels (RGB with alpha). The channels are consecutive blocks
 * of data.
 * </p>
 * <h1>Acquiring an image</h1>
 * <p>
 * To acquire an image, call {@link #createImage}.
 * </p>
 * <h1>Random access</h1>
 * <p>
 * Random access to all pixel information is provided by the {@link #retrieveValue} method.
 * However, this method should be avoided since it is very inefficient.
 * It is mainly intended for interactive read-out of pixel values.
 * </p>
 * <h1>Reference</h1>
 * <p>
 * Tile creation is done by the ILcdRaster (e.g. the TLcdTiledDEM)
 * </p>
 */
public interface ILcdTile {

  /**
   * getWidth gives the width in image pixels of the tile.
   *
   * @return the width (horizontal size) in image pixels of the tile
   */
  int getWidth();

  /**
   * getHeight gives the height in image pixels of the tile.
   *
   * @return the height (vertical size) in image pixels of the tile
   */
  int getHeight();

  /**
   * Returns the tile's type.
   *
   * @return Value one of {@link com.luciad.format.raster.TLcdRasterType TLcdRasterType}.
   */
  int getType();

  /**
   * Returns the tile's pixel size (bits per pixel).
   *
   * @return the tile's pixel size (bits per pixel)
   */
  int getPixelSize();

  /**
   * Returns the colormodel for the tile.
   *
   * @return The colormodel associated with this tile.
   */
  ColorModel getColorModel();

  /**
   * Returns true if all the values of this tile are the same.
   *
   * @return true if all the values of this tile are the same, false otherwise.
   */
  boolean isAllDefault();

  /**
   * Retrieves the tile's internal value.
   * If the tile's type is TLcdRasterType.DEM_BORDER, this method always returns
   * zero. To access the internal values of that type,
   * use <code>retrieveValue( pixelOffset, 0 )</code>.
   *
   * @param aPixelOffset the pixel offset within the tile
   * @param aBand        the value's band. For TLcdRasterType.CM_* and
   *                     TLcdRasterType.RGB and TLcdRasterType.RGBA, this represents the base band. E.g. passing band 0 for RGBA images returns the
   *                     value of the base band, i.e. RED. Component bands track the base band. The value of Blue is stored in the band adjacent to
   *                     RED. For CompressedRGBTileInfo tiles the band is not considered and should be set to zero.
   * @return gives the current pixel value (8 or 16 bit integer).
   */
  int retrieveValue( int aPixelOffset, int aBand );

  /**
   * Creates an image object that contains the image data of the tile. The image will be
   * reused and will be cached by the Java Runtime.
   *
   * @return an image representing all the values or a null if no
   *         image can be made.
   */
  Image createImage();

  /**
   * Returns an AWT image with this tile mapped to the color model specified. By default the whole
   * tile is taken through {@link #createImage(int, int, int, int, ColorModel)}.
   * @param aColorModel the color model.
   * @return an AWT image with this tile mapped to the color model specified.
   */
  default Image createImage( ColorModel aColorModel ) {
    return createImage( 0, 0, getWidth(), getHeight(), aColorModel );
  }

  /**
   * Creates an image object that contains data from all the samples in the specified
   * rectangular subregion of the original image. The sub-image may be clipped if
   * the specified subregion exceeds the original image bounds. Note that there may be a
   * relatively high cost to create repeated sub-images, due to image caching by the
   * Java Runtime.
   *
   * @param aMinI the pixel index in i direction
   * @param aMinJ the pixel index in j direction
   * @param aDI   the width in pixels
   * @param aDJ   the height in pixels
   * @return an image representing all the values or a null if no
   *         image can be made.
   */
  Image createImage( int aMinI, int aMinJ, int aDI, int aDJ );

  /**
   * Creates an image object that contains data from all the samples in the specified
   * rectangular subregion of the original image. The sub-image may be clipped if
   * the specified subregion exceeds the original image bounds. Optionally, a copy of
   * the specified color model is used as colormodel for the resulting image. This is necessary
   * when the image is going to be treated in chromakey mode. Note that there may
   * be a relatively high cost to create repeated sub-images, due to image caching
   * by the Java Runtime.
   *
   * @param aMinI    the pixel index in i direction
   * @param aMinJ    the pixel index in j direction
   * @param aDI      the width in pixels
   * @param aDJ      the height in pixels
   * @param aDefCM   an optional color model to apply to the final extracted image
   * @return an image representing all the values or a null if no
   *         image can be made.
   */
  Image createImage( int aMinI, int aMinJ, int aDI, int aDJ, ColorModel aDefCM );
}
