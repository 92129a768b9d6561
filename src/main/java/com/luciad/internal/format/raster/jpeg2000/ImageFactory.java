package com.luciad.internal.format.raster.jpeg2000;

import com.luciad.util.ILcdCloneable;

import java.io.IOException;

/**
 * Mechanism for creating new {@link JPEG2000Image JPEG2000Images} or subclasses thereof.
 *
 */
public interface ImageFactory extends ILcdCloneable {

  /**
   * Creates a new {@link JPEG2000Image}.
   * @param aSourceName the source name
   * @return a newly created object
   * @throws IOException if the image cannot be opened
   */
  public JPEG2000Image open(String aSourceName) throws IOException;
}
