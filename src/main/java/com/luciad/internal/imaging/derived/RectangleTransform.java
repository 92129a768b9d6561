package com.luciad.internal.imaging.derived;

import java.awt.Rectangle;

/**
 * Returns the region of the source image that will be read
 * for generating a complete output image tile.
 */
public interface RectangleTransform {

  /**
   * Transforms a requested tile bounds into a region to read from the source image.
   *
   * @param aImageIndex The index of the image/band for which the region to read is requested.
   * @param aRequestedTileBounds The bounds of a portion of the output image that will be produced.
   * @param operationParameters a list of operation parameters as configured in the ImageConfiguration that creates the image.
   *
   * @return A {@code Rectangle} to read data from the source image at index {@code aImageIndex}
   */
  public Rectangle transform(int aImageIndex, Rectangle aRequestedTileBounds, Object[] operationParameters);

}
