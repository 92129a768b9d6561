/*
 * Checks that an index colour model built from a colour map keeps the map's colour for pixel level
 * 10.
 */
package com.luciad.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class TLcdIndexColorModelTest {

  // A table smaller than the pixel range, as built for a colour map over levels 10 to 20, keeps the
  // colours of the levels that fit in it.
  @Test
  void tableSmallerThanThePixelRangeKeepsTheLevelsThatFit() {
    TLcdColorMap colorMap = new TLcdColorMap(new TLcdInterval(10, 20), new double[]{10, 20}, new Color[]{Color.GREEN, Color.RED});
    TLcdIndexColorModel model = new TLcdIndexColorModel(8, 11, colorMap);
    // Level 10 is the map's first level, whose colour is green; the model's entry for pixel 10
    // must match it.
    assertEquals(colorMap.retrieveColor(10).getRGB(), model.getRGB(10));
  }
}
