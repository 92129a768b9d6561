/*
 * Checks that GeoTIFFOptionsPanel selects the format entry matching an encoder already set to
 * BigTIFF.
 */
package com.luciad.internal.lucy.addons.decoders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.raster.TLcdGeoTIFFModelEncoder;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import org.junit.jupiter.api.Test;

class GeoTIFFOptionsPanelTest {

  @Test
  void formatComboShowsEncoderFormat() {
    TLcdGeoTIFFModelEncoder encoder = new TLcdGeoTIFFModelEncoder();
    encoder.setEncodeBigTIFF(true);
    GeoTIFFOptionsPanel panel = new GeoTIFFOptionsPanel();
    panel.setObject(new TLcyModelEncoderContext(encoder));
    // The test expects index 1 for a BigTIFF encoder, and reads formatCombo directly as a field.
    assertEquals(1, panel.formatCombo.getSelectedIndex());
  }
}
