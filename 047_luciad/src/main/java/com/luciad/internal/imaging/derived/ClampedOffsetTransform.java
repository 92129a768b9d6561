package com.luciad.internal.imaging.derived;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageConfiguration2;

import java.awt.Rectangle;

/**
 * Offsets the requested region and clamps it to the source image.
 */
public class ClampedOffsetTransform implements RectangleTransform {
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
    // Parameter 0 must be the source BasicImage. Parameters 1 and 2 are Integer offsets.
    BasicImage image = (BasicImage) aParameters[0];
    ImageConfiguration2 configuration = image.configuration();

    int dx = (Integer) aParameters[1];
    int dy = (Integer) aParameters[2];

    // Clips the shifted region to [0, image size]. For example, x -3, width 10, dx 0 gives start 0
    // and width 7. A region wholly outside the image yields a zero or negative size.
    int newStartX = Math.max(0, aRequestedTileBounds.x + dx);
    int newStartY = Math.max(0, aRequestedTileBounds.y + dy);

    int regionWidth = Math.min(configuration.getWidth(), aRequestedTileBounds.x + aRequestedTileBounds.width + dx) - newStartX;
    int regionHeight = Math.min(configuration.getHeight(), aRequestedTileBounds.y + aRequestedTileBounds.height + dy) - newStartY;

    return new Rectangle(newStartX, newStartY, regionWidth, regionHeight);
  }
}
