/*
 * Sets one pixel of a 4 by 4 RGB image, wraps the 2 by 2 subimage that starts at that pixel in a
 * tile, and checks that tile position 0, 0 returns it.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * A tile over a rendered image: values are read from the image's own pixels.
 */
class TLcdRenderedImageTileTest {

  @Test
  void packedIntSubimageIsReadAtItsOwnOrigin() {
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
    image.setRGB(1, 1, 0x123456);
    TLcdRenderedImageTile tile = TLcdRenderedImageTile.createTile(image.getSubimage(1, 1, 2, 2), null, null);

    // The subimage shares the parent's pixels at an offset, so tile 0, 0 must map to parent pixel
    // 1, 1; the RGB image has no alpha, which gives the 0xFF above the colour.
    assertEquals(0xFF123456, tile.retrieveValue(0, 0));
  }
}
