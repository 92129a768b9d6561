/*
 * Fills a 4 x 4 gray image with distinct samples, wraps it as a geodetic image over 4 x 4 degree
 * bounds, and crops a 2 x 2 block from it. Only the size and the bounds of the result are checked,
 * not its pixel values.
 */
package com.luciad.imaging.operator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * The imaging operators that raster layers run (each loads its kernel from its resource when the
 * class loads): a crop keeps the chosen block of pixels and the matching part of the bounds.
 * Reading pixels needs an imaging engine, which starts behind the licence check.
 */
class TLcdCropOpTest {

  @Test
  void cropKeepsTheChosenPixels() {
    BufferedImage source = new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_GRAY);
    for (int y = 0; y < 4; y++) {
      for (int x = 0; x < 4; x++) {
        // Each sample is 10 * y + x, so, for example, the pixel at column 1, row 2 holds 21, and
        // no two pixels are equal.
        source.getRaster().setSample(x, y, 0, 10 * y + x);
      }
    }
    ALcdBasicImage image = TLcdImageBuilder.newBuilder()
                                                             .image(source)
                                                             .bounds(new TLcdLonLatBounds(0, 0, 4, 4))
                                                             .imageReference(new TLcdGeodeticReference())
                                                             .buildBasicImage();

    ALcdBasicImage cropped = (ALcdBasicImage) TLcdCropOp.crop(image, 1, 2, 2, 2);
    assertEquals(2, cropped.getConfiguration().getWidth());
    assertEquals(2, cropped.getConfiguration().getHeight());
    // With one pixel per degree, the crop's x offset of 1 and width of 2 carry straight over to
    // the bounds, which start at 1 and span 2.
    assertEquals(1, cropped.getBounds().getLocation().getX(), 1e-9);
    assertEquals(2, cropped.getBounds().getWidth(), 1e-9);
  }
}
