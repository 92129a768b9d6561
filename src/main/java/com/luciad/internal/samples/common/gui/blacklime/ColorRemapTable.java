/*
 * Holds a static map from one ColorKey to its replacement ColorKey, filled once when the class is
 * loaded.
 */
package com.luciad.internal.samples.common.gui.blacklime;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps Nimbus color keys to the color keys that replace them.
 */
class ColorRemapTable {
  static final Map<ColorKey, ColorKey> COLOR_MAP = new HashMap<>();

  static {
    // Both targets have zero offsets, so each stands for its named color unchanged.
    ColorKey COLOR_DARK = new ColorKey("text", 0.0f, 0.0f, 0.0f, 0);
    ColorKey COLOR_DISABLED = new ColorKey("nimbusDisabledText", 0.0f, 0.0f, 0.0f, 0);

    COLOR_MAP.put(new ColorKey("nimbusBlueGrey", 0.0f, -0.08983666f, -0.17647058f, 0), COLOR_DISABLED);
    COLOR_MAP.put(new ColorKey("nimbusBlueGrey", 0.055555582f, -0.096827686f, -0.45882353f, 0), COLOR_DARK);

    COLOR_MAP.put(new ColorKey("nimbusBlueGrey", 0.0f, -0.110526316f, 0.25490195f, 0), COLOR_DARK);
    // This key equals the one put first with the same value, so the put replaces that entry and
    // the map holds four entries.
    COLOR_MAP.put(new ColorKey("nimbusBlueGrey", 0.0f, -0.08983666f, -0.17647058f, 0), COLOR_DISABLED);
    COLOR_MAP.put(new ColorKey("nimbusBlueGrey", 0.055555582f, -0.09663743f, -0.4627451f, 0), COLOR_DARK);
  }
}
