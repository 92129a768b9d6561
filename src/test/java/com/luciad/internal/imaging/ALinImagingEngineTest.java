/*
 * Builds an eight-band byte image from a single hand-made tile and wraps it in a band selection of
 * all eight bands. The test then checks that the JAI engine returns raster data with all eight
 * bands and with the sample set in the last band.
 */
package com.luciad.internal.imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.imaging.operator.TLcdBandSelectOp;
import com.luciad.internal.imaging.engine.jai.TLinImagingEngineJAI;
import com.luciad.internal.imaging.util.ALinRenderedImage;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import org.junit.jupiter.api.Test;

class ALinImagingEngineTest {

  @Test
  void imageDataOfAnImageWithAMultipleOfFourBands() {
    // Eight byte bands are interleaved per pixel: the pixel stride is 8, and a scanline of 4
    // pixels takes 4 * 8 = 32 bytes.
    SampleModel model = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 4, 4, 8, 32, new int[]{0, 1, 2, 3, 4, 5, 6, 7});
    WritableRaster tile = Raster.createWritableRaster(model, null);
    // Band 7, the last one, gets 200 at pixel (1, 2) while every other sample stays zero, so a
    // lost or shifted band shows up as a wrong value.
    tile.setSample(1, 2, 7, 200);
    ALinRenderedImage source = new ALinRenderedImage() {
      {
        init(0, 0, 4, 4, 4, 4, 0, 0, model, null);
      }

      @Override
      public Raster getTile(int aTileX, int aTileY) {
        // Every tile index gets the same raster.
        return tile;
      }
    };
    // Semantics are created for eight bands, to match the sample model.
    ALcdBasicImage image = TLcdImageBuilder.newBuilder()
                                                             .image(source)
                                                             .semantics(TLinImageSemanticsUtil.createSemantics(8, TLinImageSemanticsUtil.TERRAIN_HEIGHT_METRE, ALcdBandSemantics.DataType.UNSIGNED_BYTE, null))
                                                             .bounds(new TLcdLonLatBounds(0, 0, 4, 4))
                                                             .imageReference(new TLcdGeodeticReference())
                                                             .buildBasicImage();
    // Selecting bands 0 to 7 in order leaves the data unchanged but puts an operator between the
    // engine and the source image.
    ALcdBasicImage eightBands = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(image, new int[]{0, 1, 2, 3, 4, 5, 6, 7});

    // The request covers the whole 4 x 4 image.
    Raster data = new TLinImagingEngineJAI().getImageData(eightBands, new Rectangle(0, 0, 4, 4));

    assertEquals(8, data.getNumBands());
    assertEquals(200, data.getSample(1, 2, 7));
  }
}
