package com.luciad.internal.imaging.derived;

import com.luciad.band.BasicImage;

import java.awt.Rectangle;

/**
 * Reads the full extent of a region transform.
 */
public class FullExtentTransform implements RectangleTransform {

  /**
   * No matter what the requested bounds for the current image, reads the full extent.
   *
   * @param aImageIndex          ignored
   * @param aRequestedTileBounds ignored
   * @param aParameters          a list of operation aParameters as configured in the ImageConfiguration that creates the image. The first parameter must
   *                             be an image.
   * @return the full image extent.
   */
  @Override
  public Rectangle transform(int aImageIndex, Rectangle aRequestedTileBounds, Object[] aParameters) {
    // The result does not depend on the request, so every tile reads the whole of parameter 0.
    BasicImage srcImage = (BasicImage) aParameters[0];
    return new Rectangle(0, 0, srcImage.configuration().getWidth(), srcImage.configuration().getHeight());
  }

}
