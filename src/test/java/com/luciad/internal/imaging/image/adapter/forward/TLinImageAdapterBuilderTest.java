/*
 * Builds multilevel images from a two-level raster through the image adapter builder with point
 * sampling set. Each test checks that the first level's configuration still carries that sampling
 * mode, once with a sparse mosaic and once without.
 */
package com.luciad.internal.imaging.image.adapter.forward;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdMultilevelRaster;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdMultilevelImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import org.junit.jupiter.api.Test;

class TLinImageAdapterBuilderTest {

  // The sampling mode set on the builder reaches the levels of a multilevel image mosaic.
  @Test
  void multilevelMosaicKeepsTheSamplingMode() {
    // sparse(true) makes the builder return a mosaic, as the cast expects.
    ALcdMultilevelImageMosaic mosaic = (ALcdMultilevelImageMosaic) newBuilder().sparse(true).build();
    // Level 0 must report POINT, the mode set in newBuilder.
    assertEquals(ELcdImageSamplingMode.POINT, mosaic.getLevel(0).getConfiguration().getSamplingMode());
  }

  // The same holds without a mosaic.
  @Test
  void multilevelImageKeepsTheSamplingMode() {
    // Without sparse, the result is a plain multilevel image.
    ALcdMultilevelImage image = (ALcdMultilevelImage) newBuilder().build();
    assertEquals(ELcdImageSamplingMode.POINT, image.getLevel(0).getConfiguration().getSamplingMode());
  }

  /**
   * Returns a new builder on every call, so the tests share no state. Both levels reuse one raster
   * of a single tile over the unit square, described by signed short terrain height semantics.
   */
  private static TLinImageAdapterBuilder newBuilder() {
    TLcdXYBounds bounds = new TLcdXYBounds(0, 0, 1, 1);
    ILcdRaster level = new TLcdRaster(bounds, new ILcdTile[][]{{new TLinEmptyTile(1, 0)}}, 1.0, 0, null);
    return TLinImageAdapterBuilder.newBuilder(new TLcdGeodeticReference())
                                  .samplingMode(ELcdImageSamplingMode.POINT)
                                  .semantics(TLinImageSemanticsUtil.createSemantics(TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE,
                                                                                    ALcdBandSemantics.DataType.SIGNED_SHORT, -32767))
                                  .multiLevelRaster(new TLcdMultilevelRaster(bounds, new ILcdRaster[]{level, level}));
  }
}
