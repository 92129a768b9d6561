/*
 * Builds a four-band byte image whose bands are told apart by their no-data values, runs the band
 * selection chain for bands 3, 1, 0 over it, and reads the kept bands back in order. A two-band
 * selection serves as the counter case for the multispectral check.
 */
package com.luciad.internal.samples.gxy.decoder.raster.multispectral;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.imaging.ALcdBandMeasurementSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed layer customizer add-on: a band selection preset from its preferences (bands
 * "3 1 0") becomes an operator chain that keeps those bands of a multispectral image, in that
 * order.
 */
class BandOperatorFactoryTest {

  @Test
  void presetChainKeepsTheChosenBandsInOrder() {
    List<ALcdBandSemantics> semantics = new ArrayList<>();
    // Each band's no-data value is its own index, so after selection the value names the source
    // band: 3, 1, 0 in gives 3, 1, 0 out.
    for (int band = 0; band < 4; band++) {
      semantics.add(TLcdBandMeasurementSemanticsBuilder.newBuilder()
                                                       .dataType(ALcdBandSemantics.DataType.UNSIGNED_BYTE)
                                                       .significantBits(8)
                                                       .unitOfMeasure(TLinImageSemanticsUtil.UNKNOWN_UOM)
                                                       .noDataValue(band)
                                                       .build());
    }
    // Four-byte ABGR gives four samples per pixel, one for each semantics entry.
    ALcdImage image = TLcdImageBuilder.newBuilder()
                                      .image(new BufferedImage(2, 2, BufferedImage.TYPE_4BYTE_ABGR))
                                      .semantics(semantics)
                                      .bounds(new TLcdLonLatBounds(0, 0, 2, 2))
                                      .imageReference(new TLcdGeodeticReference())
                                      .buildBasicImage();
    // Establishes the starting case: four bands count as multispectral.
    assertTrue(MultispectralImageUtil.isMultispectral(image));

    ALcdImage selected = BandOperatorFactory.createBandSelectionChain(new int[]{3, 1, 0}).apply(image);

    List<ALcdBandSemantics> kept = selected.getConfiguration().getSemantics();
    assertEquals(3, kept.size());
    assertEquals(List.of(3, 1, 0), kept.stream().map(s -> ((ALcdBandMeasurementSemantics) s).getNoDataValue().intValue()).toList());
    // Three kept bands still count as multispectral, while the two-band selection below does not.
    assertTrue(MultispectralImageUtil.isMultispectral(selected));
    assertFalse(MultispectralImageUtil.isMultispectral(BandOperatorFactory.createBandSelectionChain(new int[]{2, 0}).apply(image)));
  }
}
