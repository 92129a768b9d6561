package com.luciad.format.raster;

import com.luciad.util.BufferSegment2;

import java.awt.image.ColorModel;
import java.net.URL;

/**
 * This interface contains the outcome of image decoding.
 * 
 */
public interface DecodedRaster {

  /**
   * Returns the width of the decoded raster.
   *
   * @return the width of the image.
   */
  int getWidth();

  /**
   * Returns the height of the decoded raster.
   *
   * @return the height of the image.
   */
  int getHeight();

  /**
   * Returns the data type used. See constants in <code>Tile</code>
   * interface.
   *
   * @return the type used for storing the data format.
   */
  int getType();

  /**
   * Returns the pixel size. As an example, a typical value for a grey image is
   * 1, for a RGB color image it is 3.
   *
   * @return the pixel size.
   */
  int getPixelSize();

  /**
   * Returns the bit offset in the data buffer.
   *
   * @return the bit offset.
   */
  int getBitOffset();

  /**
   * Returns the color model associated with the image.
   *
   * @return the color model.
   */
  ColorModel getColorModel();

  /**
   * Returns <code>true</code> if all pixels in this image are considered
   * default.
   *
   * @return <code>true</code>, if all pixels are default, <code>false</code>
   *         otherwise.
   */
  boolean isAllDefault();

  /**
   * Toggles eager loading for this raster; the interface leaves its effect to implementations.
   */
  void setEagerLoading(boolean eagerLoading);

  URL getSourceURL();

  /**
   * Sets the value later returned by getSourceURL.
   */
  void setSourceURL(URL url);

  /**
   * Returns the metadata for this segment.
   *
   * @return the metadata buffer segment.
   */
  BufferSegment2 getMetadata();

}
