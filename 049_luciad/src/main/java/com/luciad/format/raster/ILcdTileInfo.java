package com.luciad.format.raster;

import com.luciad.util.ILcdBufferSegment;

import java.awt.image.ColorModel;
import java.net.URL;

/**
 * Contains information about tiles and details about how the pixel values are interpreted.
 */
public interface ILcdTileInfo {

  /**
   * Returns the tile width.
   * This equals the number of samples in a row.
   * @return the tile width.
   */
  public int getWidth();


  /**
   * Returns the tile height.
   * This equals the number of rows.
   * @return the tile height.
   */
  public int getHeight();


  /**
   * Returns the type of the data buffer:
   * {@link com.luciad.format.raster.ILcdTile#BYTE}, {@link com.luciad.format.raster.ILcdTile#SHORT}
   * or {@link com.luciad.format.raster.ILcdTile#INT}
   * @return the type of the data buffer.
   */
  public int getType();


  /**
   * Returns the number of bits per pixel (typically 32, or 8).
   * @return the number of bits per pixel.
   */
  public int getPixelSize();


  /**
   * The left alignment offset inside the "pixelSize" if the "type" of the underlying data buffer.
   *
   * @return bitOffset an offset from 0 which the encoded bit values are shifted to the left,
   * typically 0.
   * @throws UnsupportedOperationException optional method not supported by implementation.
   */
  public int getBitOffset();


  /**
   * Returns the {@link java.awt.image.ColorModel}.
   *
   * @return the {@link java.awt.image.ColorModel}.
   */
  public ColorModel getColorModel();


  /**
   * Returns a flag indicating that this tile only has the defalt value (if this is the consumers default value then).
   * Callers can use it to check for redundancies for optimizations like for example check
   * to avoid streaming another tile.
   *
   * @return a boolean flag indicating that this tile has the defalt value.
   */
  public boolean isAllDefault();


  /**
   * Sets the flag indicating that this tile only has its default value.
   * @param aAllDefault the flag indicating that this tile has the default value.
   */
  public void setAllDefault( boolean aAllDefault );


  /**
   * Returns the URL of this tile.
   * @return the URL of this tile.
   */
  public java.net.URL getURL();


  /**
   * Sets the location URL, indicating where in the data this tile originated from.
   * @param aURL the location URL, indicating where in the data this tile originated from.
   */
  public void setURL( java.net.URL aURL );


  /**
   * Returns an object possibly encapsulating the data buffer and its index, i.e.
   * the array and index offset for indexable buffers or a shared data element with an index offset.
   * @return an object possibly encapsulating the data buffer with an index offset.
   */
  public ILcdBufferSegment getBufferSegment();
}
