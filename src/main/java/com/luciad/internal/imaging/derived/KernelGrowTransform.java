package com.luciad.internal.imaging.derived;

import java.awt.Rectangle;

/**
 * Transforms the rendered region of an image to be the convolution between
 * the generated image and it's mask, but the region it requests is the region
 * of the convolution result (without read buffer).
 */
public class KernelGrowTransform implements RectangleTransform {

  /**
   * Expands the rendered region.
   *
   * @param aUnused              ignored
   * @param aRequestedTileBounds region being rendered
   * @param operationParameters  image parameters
   * @return not the original requested bounds but expanded so that the convolution for the boundary pixels is encompassed.
   */
  @Override
  public Rectangle transform(int aUnused, Rectangle aRequestedTileBounds, Object[] operationParameters) {
    // The mask sizes come from parameters 1 and 2. For example, mask 3 gives x - 1 and width + 2.
    int mw = (Integer) operationParameters[1];
    int mh = (Integer) operationParameters[2];
    return new Rectangle(
        aRequestedTileBounds.x - mw / 2,
        aRequestedTileBounds.y - mh / 2,
        aRequestedTileBounds.width + (mw - 1),
        aRequestedTileBounds.height + (mh - 1));
  }

}
