package com.luciad.internal.imaging.derived;

import java.awt.Rectangle;

/**
 * Transforms the rendered region of an image to be the convolution between
 * the generated image and it's mask.
 */
public class KernelExpandTransform implements RectangleTransform {

  /**
   * @param aImageIndex          ignored
   * @param aRequestedTileBounds the region being rendered
   * @param operationParameters  the image parameters
   * @return the aRequestedTileBounds with some region added
   */
  @Override
  public Rectangle transform(int aImageIndex, Rectangle aRequestedTileBounds, Object[] operationParameters) {
    // Parameters 2 and 3 must be Integer mask sizes. The image index is not used.
    int width = (Integer) operationParameters[2];
    int height = (Integer) operationParameters[3];

    // Grows the request by size - 1 pixels, with size / 2 on the leading side. For example, mask 5
    // gives x - 2 and width + 4. Mask 4 gives x - 2 and width + 3.
    return new Rectangle(
        aRequestedTileBounds.x - width / 2,
        aRequestedTileBounds.y - height / 2,
        aRequestedTileBounds.width + (width - 1),
        aRequestedTileBounds.height + (height - 1));
  }

}
