/*
 * Level switch scales saved under a key prefix must load back into a fresh painter with the same
 * values.
 */
package com.luciad.internal.lucy.style.codec.painter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import org.junit.jupiter.api.Test;

class MultilevelRasterPainterCodecTest {

  @Test
  void savedLevelSwitchScalesAreRestored() {
    TLcdMultilevelRasterPainter saved = new TLcdMultilevelRasterPainter();
    saved.setLevelSwitchScales(new double[]{1e-4, 1e-3});
    TLcyStringProperties properties = new TLcyStringProperties();
    // Save and load receive the same prefix and the same trailing 96, so both sides work on the
    // same keys and the same conversion input.
    MultilevelRasterPainterCodec.saveLevelSwitch(saved, "raster.", properties, 96);

    TLcdMultilevelRasterPainter restored = new TLcdMultilevelRasterPainter();
    MultilevelRasterPainterCodec.loadLevelSwitch(restored, "raster.", properties, 96);

    // The restored painter starts without these scales, so equal arrays show that the values came
    // from the properties.
    assertArrayEquals(new double[]{1e-4, 1e-3}, restored.getLevelSwitchScales(), 1e-9);
  }
}
