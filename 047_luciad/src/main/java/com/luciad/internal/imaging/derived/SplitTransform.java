package com.luciad.internal.imaging.derived;

import com.luciad.band.BasicImage;

import java.awt.Rectangle;

/**
 * Splits the first image at a column given by the operation parameters.
 */
public class SplitTransform implements RectangleTransform {
  /**
   * Returns the left part of the first image for index 0, and the right part otherwise.
   *
   * @param aImageIndex The index of the image/band for which the region to read is requested.
   * @param aRequestedTileBounds The bounds of a portion of the output image that will be produced.
   * @param operationParameters a list of operation parameters as configured in the ImageConfiguration that creates the image.
   * @return the part of the first image left or right of the split point
   */
  @Override
  public Rectangle transform(int aImageIndex, Rectangle aRequestedTileBounds, Object[] operationParameters) {
    // Both parts are cut from image 0. Parameter 2 must be an Integer column index, and the
    // requested bounds are ignored.
    BasicImage image0 = (BasicImage) operationParameters[0];
    BasicImage image1 = (BasicImage) operationParameters[1];
    int splitPoint = (Integer) operationParameters[2];

    // Index 0 gets columns [0, split). Every other index gets [split, width).
    if (aImageIndex == 0) {
      return new Rectangle(0, 0, splitPoint, image0.configuration().getHeight());
    } else {
      return new Rectangle(splitPoint, 0, image0.configuration().getWidth() - splitPoint, image0.configuration().getHeight());
    }
  }
}
