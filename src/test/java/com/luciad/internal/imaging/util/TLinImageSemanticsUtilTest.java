/*
 * Checks the band data type derived from AWT sample models: a short buffer, a packed int RGB image
 * and a packed int raster with a 12-bit mask.
 */
package com.luciad.internal.imaging.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.imaging.ALcdBandSemantics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import org.junit.jupiter.api.Test;

class TLinImageSemanticsUtilTest {

  // Signed 16-bit samples stay signed, 8-bit bands packed in an int are bytes, and a 12-bit packed
  // band gets a type that holds it.
  @Test
  void dataTypeFitsTheSamples() {
    // AWT's TYPE_SHORT buffer holds signed 16-bit values.
    assertEquals(ALcdBandSemantics.DataType.SIGNED_SHORT,
                 TLinImageSemanticsUtil.getDataType(new PixelInterleavedSampleModel(DataBuffer.TYPE_SHORT, 1, 1, 1, 1, new int[]{0}), 0));
    // TYPE_INT_RGB packs three 8-bit channels into one int, so band 0 fits in a byte.
    assertEquals(ALcdBandSemantics.DataType.UNSIGNED_BYTE,
                 TLinImageSemanticsUtil.getDataType(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getSampleModel(), 0));

    // The mask 0xFFF gives a single band of 12 bits, with values up to 4095. That is too wide for
    // a byte, so the band is held in an unsigned short.
    Raster raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, 1, 1, new int[]{0xFFF}), null);
    assertEquals(ALcdBandSemantics.DataType.UNSIGNED_SHORT,
                 TLinImageSemanticsUtil.createColorOrUnknownSemantics(new TLinAWTRasterRenderedImage(raster, null)).get(0).getDataType());
  }
}
