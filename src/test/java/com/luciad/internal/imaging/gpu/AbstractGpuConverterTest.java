/*
 * Round-trips a two-pixel signed short raster through a converter built for a single 32-bit
 * floating-point GPU channel and checks that the written samples equal the originals.
 */
package com.luciad.internal.imaging.gpu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Collections;
import org.junit.jupiter.api.Test;

/**
 * Short samples written to a float GPU image and read back keep their values.
 */
class AbstractGpuConverterTest {

  @Test
  void negativeShortSamplesComeBackUnchangedFromAFloatGpuImage() {
    // The data is signed short and not normalized, with a normalized range of -1000 to 1000 set on
    // the builder.
    ALcdBandSemantics semantics = TLcdBandMeasurementSemanticsBuilder.newBuilder()
        .unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM)
        .dataType(ALcdBandSemantics.DataType.SIGNED_SHORT)
        .normalized(false)
        .normalizedRangeMinValue(-1000)
        .normalizedRangeMaxValue(1000)
        .build();
    // A 2 x 1 raster with one band: pixel stride 1 and scanline stride 2.
    WritableRaster raster = Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_SHORT, 2, 1, 1, 2, new int[]{0}), null);
    // A negative sample makes the check cover the sign and not just the magnitude; 5 serves as the
    // positive counterpart.
    raster.setSample(0, 0, 0, -3);
    raster.setSample(1, 0, 0, 5);
    AbstractGpuConverter converter = AbstractGpuConverter.create(Collections.singletonList(semantics), raster.getSampleModel(),
                                                                 new GpuImageBridge.GpuImageType(new int[]{32}, GpuImageBridge.GpuNumberType.FLOATING_POINT));
    // A fresh raster with the same layout receives the converted data, so the original samples
    // cannot leak into the result.
    WritableRaster result = raster.createCompatibleWritableRaster();
    // fromRaster produces the GPU-side data, and writeRaster converts it back into the destination
    // raster.
    converter.writeRaster(converter.fromRaster(raster), result);
    assertEquals(-3, result.getSample(0, 0, 0));
    assertEquals(5, result.getSample(1, 0, 0));
  }
}
