/*
 * Selects bands from a one-band image built with TLcdImageBuilder and counts the band semantics of
 * the result.
 */
package com.luciad.imaging.operator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class TLcdBandSelectOpTest {

  @Test
  void moreThanFourSelectedBandsFromAGrayImage() {
    // A TYPE_BYTE_GRAY image has a single band, band 0, here placed on 4 x 4 geodetic bounds.
    ALcdBasicImage image = TLcdImageBuilder.newBuilder()
                                                             .image(new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_GRAY))
                                                             .bounds(new TLcdLonLatBounds(0, 0, 4, 4))
                                                             .imageReference(new TLcdGeodeticReference())
                                                             .buildBasicImage();

    // Band 0 is listed five times, and each entry must become a band of its own, so the result has
    // five semantics even though the source has only one band.
    ALcdBasicImage selected = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(image, new int[]{0, 0, 0, 0, 0});
    assertEquals(5, selected.getConfiguration().getSemantics().size());
  }
}
