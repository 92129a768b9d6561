/*
 * Converts a translucent gray image with alpha to an opaque sRGB colour model with
 * TLcdColorConvertOp and counts the bands of the result.
 */
package com.luciad.imaging.operator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import org.junit.jupiter.api.Test;

/**
 * A gray image with alpha converts to an RGB color model without alpha.
 */
class TLcdColorConvertOpTest {

  @Test
  void grayWithAlphaToRgbWithoutAlpha() {
    // Gray with alpha: hasAlpha is true, alpha is not premultiplied, the model is translucent and
    // each component is one byte, so the image has two bands.
    ColorModel grayAlpha = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                                                   Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
    // The raster is created by the colour model itself, so the BufferedImage constructor gets a
    // matching pair; false means not premultiplied, and null means no properties.
    BufferedImage gray = new BufferedImage(grayAlpha, grayAlpha.createCompatibleWritableRaster(4, 4), false, null);
    ALcdBasicImage image = TLcdImageBuilder.newBuilder()
                                                             .image(gray)
                                                             .bounds(new TLcdLonLatBounds(0, 0, 4, 4))
                                                             .imageReference(new TLcdGeodeticReference())
                                                             .buildBasicImage();
    // The target model has three sRGB components, no alpha and is opaque.
    ColorModel rgb = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                                             Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

    ALcdBasicImage converted = (ALcdBasicImage) TLcdColorConvertOp.colorConvert(image, rgb);

    // The result has one band for each sRGB component and none for alpha.
    assertEquals(3, converted.getConfiguration().getSemantics().size());
  }
}
