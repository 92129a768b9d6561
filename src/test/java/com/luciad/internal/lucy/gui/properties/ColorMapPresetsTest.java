/*
 * Applying a five-colour preset to an existing colour map must keep the original's highest level
 * as the last level of the resampled map.
 */
package com.luciad.internal.lucy.gui.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class ColorMapPresetsTest {

  @Test
  void resampledGradientKeepsTheMaximumLevel() {
    // The levels 0, 9 and 10 are unevenly spaced. The assertion looks only at the last level,
    // which must stay 10.
    TLcdColorMap original = new TLcdColorMap(new TLcdInterval(0, 10), new double[]{0, 9, 10},
                                             new Color[]{Color.red, Color.green, Color.blue});

    TLcdColorMap resampled = ColorMapPresets.createColorMap(Color.black, Color.red, Color.green, Color.blue, Color.white)
                                            .apply(original);

    assertEquals(10, resampled.getLevel(resampled.getLevelCount() - 1));
  }
}
