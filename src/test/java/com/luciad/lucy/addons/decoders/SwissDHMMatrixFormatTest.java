/*
 * Writes a 3 by 3 Swiss DHM point matrix with one no-data point and sets the decoder's sample
 * strategy to averaging through the add-on property. It then decodes the matrix with the format's
 * first decoder and checks the reference, the raster bounds, two pixel values, and that the
 * Lightspeed add-on's raster format makes one layer for the model.
 */
package com.luciad.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdDTEDTileDecoder;
import com.luciad.format.raster.TLcdSwissDHMMatrixModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.addons.swissdhmmatrix.lightspeed.TLcyLspSwissDHMMatrixFormatAddOn;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.reference.TLcdSwissGridReference;
import com.luciad.shape.ILcdBounds;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Swiss DHM add-ons: a 3 by 3 point matrix on the Swiss grid decodes through the format's decoder
 * into a 2 by 2 pixel elevation image whose pixels take the heights of the sample strategy's corner,
 * and the Lightspeed raster format (as the Lightspeed add-on makes it) makes a layer for it.
 */
class SwissDHMMatrixFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void matrixDecodesIntoAnElevationImageOnTheSwissGrid() throws Exception {
    // The points are 25 m apart from the north-west point at 600000 east, 200050 north, so they
    // span 600000 to 600050 and 200000 to 200050; as corners, the nine points frame a 2 by 2 grid
    // of 25 m pixels.
    Path file = Files.writeString(fDirectory.resolve("dhm.mlt"), """
        ROWS 3
        COLUMNS 3
        EAST 600000
        NORTH 200050
        SPACING 25
        NODATA -9999
        500 510 520
        505 -9999 525
        530 540 550
        """);
    TLcyProperties properties = new TLcyProperties();
    // The key carries the decoder add-on's prefix, and AVERAGE makes each pixel the mean of its
    // known corner heights.
    properties.putInt("TLcySwissDHMMatrixDecoderAddOn.SwissDHMFormat.modelDecoder.sampleStrategy", TLcdDTEDTileDecoder.AVERAGE);
    SwissDHMMatrixFormat format = new SwissDHMMatrixFormat(new LucyEnvImpl(null, null), properties);
    ILcdModel model = format.createModelDecoders()[0].decode(file.toString());

    assertTrue(format.isModelOfFormat(model));
    assertInstanceOf(TLcdSwissGridReference.class, model.getModelReference());
    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    ILcdBounds bounds = raster.getBounds();
    assertEquals(600000, bounds.getLocation().getX(), 1e-6);
    // The south edge is the last row of points: 200050 - 2 × 25 = 200000.
    assertEquals(200000, bounds.getLocation().getY(), 1e-6);
    assertEquals(50, bounds.getWidth(), 1e-6);
    // The north-west pixel averages its three known corners (500, 510, 505), the south-east one its
    // three known corners (525, 540, 550).
    assertEquals(505, raster.retrieveValue(600010, 200040));
    // (525 + 540 + 550) / 3 = 538.33, which the raster holds as 538.
    assertEquals(538, raster.retrieveValue(600040, 200010));

    assertEquals(1, LspRasterFormats.layers(TLcyLspSwissDHMMatrixFormatAddOn.class,
                                            aModel -> aModel.getModelDescriptor() instanceof TLcdSwissDHMMatrixModelDescriptor,
                                            model).size());
  }
}
