package com.luciad.internal.imaging.derived;

import java.awt.Rectangle;

/**
 * Offsets the requested region by the operation parameters.
 */
public class OffsetTransform implements RectangleTransform {
  /**
   * Offsets the request bounds with the given operation parameters.
   *
   * @param aImageIndex The index of the image/band for which the region to read is requested.
   * @param aRequestedTileBounds The bounds of a portion of the output image that will be produced.
   * @param operationParameters a list of operation parameters as configured in the ImageConfiguration that creates the image.
   *
   * @return the given rectangle including offset
   */
  @Override
  public Rectangle transform(int aImageIndex, Rectangle aRequestedTileBounds, Object[] operationParameters) {
    // Parameters 1 and 2 must be Integers. The size is kept unchanged, and the result is not
    // clamped, so it may extend past the source image.
    int dx = (Integer) operationParameters[1];
    int dy = (Integer) operationParameters[2];
    return new Rectangle(aRequestedTileBounds.x + dx, aRequestedTileBounds.y + dy, aRequestedTileBounds.width, aRequestedTileBounds.height);
  }

}
