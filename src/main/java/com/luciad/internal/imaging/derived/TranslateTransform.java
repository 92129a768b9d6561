package com.luciad.internal.imaging.derived;

import java.awt.Rectangle;

/**
 * Translates the requested region by the operation parameters.
 */
public class TranslateTransform implements RectangleTransform {
  /**
   * Offsets the request bounds with the given operation parameters.
   *
   * @param aImageIndex The index of the image/band for which the region to read is requested.
   * @param aRequestedTileBounds The bounds of a portion of the output image that will be produced.
   * @param aParameters a list of operation parameters as configured in the ImageConfiguration that creates the image.
   * @return the given rectangle including offset
   */
  @Override
  public Rectangle transform(int aImageIndex, Rectangle aRequestedTileBounds, Object[] aParameters) {
    // Same arithmetic as OffsetTransform. Parameters 1 and 2 must be Integers, the size is kept,
    // and no clamping is applied.
    int dx = (Integer) aParameters[1];
    int dy = (Integer) aParameters[2];
    return new Rectangle(aRequestedTileBounds.x + dx, aRequestedTileBounds.y + dy, aRequestedTileBounds.width, aRequestedTileBounds.height);
  }

}
