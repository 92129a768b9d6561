/*
 * Checks that ColorPropertiesStyleRepository stores its elevation color map under a key prefix in
 * a TLcyProperties object. A second repository built on the same properties and prefix reads the
 * map back. The two repositories share nothing but the properties, so a passing check shows the
 * map went through the properties.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.lucy.util.TLcyProperties;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * The style repository of the add-on keeps its elevation color map in the add-on's preferences: a
 * map set on the repository is written there, and a repository made on those preferences loads it back.
 */
class ColorPropertiesStyleRepositoryTest {

  @Test
  void elevationColorMapIsSavedAndLoadedBack() {
    TLcyProperties preferences = new TLcyProperties();
    // Keys are written under the "style." prefix, so the loading repository must use the same
    // prefix to find them.
    ColorPropertiesStyleRepository saving = new ColorPropertiesStyleRepository(preferences, "style.");
    // The map has three levels and four colors, one more color than levels, over an interval from
    // -100 to 5000.
    TLcdColorMap map = new TLcdColorMap(new TLcdInterval(-100, 5000), new double[]{0, 1200, 3000},
                                        new Color[]{Color.blue, Color.green, Color.orange, Color.white});
    saving.setElevationColorMap(map);

    // A new repository shares only the properties object, so its map can only come from what was
    // written there.
    ColorPropertiesStyleRepository loading = new ColorPropertiesStyleRepository(preferences, "style.");
    TLcdColorMap loaded = loading.getElevationColorMap();
    assertEquals(3, loaded.getLevelCount());
    assertEquals(1200, loaded.getLevel(1), 1e-9);
    assertEquals(4, loaded.getColorCount());
    assertEquals(Color.orange, loaded.getColor(2));
    assertEquals(5000, loaded.getLevelInterval().getMax(), 1e-9);
    // On top of the field checks, the loaded map must equal the original as a whole.
    assertEquals(map, loaded);
  }
}
