package com.luciad.format.raster;

import com.luciad.util.ILcdBufferSegment;

import java.awt.image.ColorModel;
import java.net.URL;

/**
 * Contains the retrieved tile information: the data,
 * colormodel and the tile properties such as width and height.
 */
public interface ILcdTileInfo {
  /**
   * Returns the tile's width (columns) in pixels.
   *
   * @return the tile's width in pixels
   */
  int getWidth();

  /**
   * Returns the tile's height (rows) in pixels.
   *
   * @return the tile's height in pixels
   */
  int getHeight();

  /**
   * Returns the tile's type.
   *
   * @return Value one of {@link com.luciad.format.raster.TLcdRasterType TLcdRasterType}.
   * For greyscale tiles, the type is ILcdTile.CM_INDEX or ILcdTile.CM_GRAY.
   */
  int getType();

  /**
   * Returns the tile's pixel size (bits per pixel).
   *
   * @return the tile's pixel size (bits per pixel)
   */
  int getPixelSize();

  /**
   * Returns the bit offset from the start of the tile.
   * This offset is valid for data type's which are smaller than a byte
   * (pixel size smaller than a byte) an 6, 4, 3, 2 or 1 bits per pixel.
   *
   * @return the bit offset from the start of the tile
   */
  int getBitOffset();

  /**
   * Returns the tile's color model.
   *
   * @return the tile's color model.
   */
  ColorModel getColorModel();

  /**
   * Returns a URL associated with this tile info.
   *
   * @return a URL associated with this tile info.
   */
  URL getURL();

  /**
   * Assigns a URL to this tile info.
   * @param aURL a URL.
   */
  void setURL( URL aURL );

  /**
   * Returns the retrieved data for this tile.
   *
   * @return the retrieved data for this tile
   */
  ILcdBufferSegment getBufferSegment();

}
