/*
 * Builds a one-tile raster over a 2 by 2 ARGB image whose pixels all hold 1000, and checks that a
 * point inside the bounds reads back 1000 rather than a no-data value.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdXYBounds;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * A raster of 32-bit pixels interpolates its values instead of treating them all as "no data".
 */
class TLcdInterpolatedRasterTest {

  @Test
  void interpolatesThirtyTwoBitPixels() {
    BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
    // Because every pixel is equal, any interpolation between neighbours gives 1000, wherever
    // 0.75, 1.25 falls between pixel centres.
    image.setRGB(0, 0, 2, 2, new int[]{1000, 1000, 1000, 1000}, 0, 2);
    TLcdInterpolatedRaster raster = new TLcdInterpolatedRaster(new TLcdXYBounds(0, 0, 2, 2),
                                                               new ILcdTile[][]{{new TLcdRenderedImageTile(image)}},
                                                               1, 0, null);
    assertEquals(1000, raster.retrieveValue(0.75, 1.25));
  }
}
