package com.luciad.gui;

import java.awt.Color;

/**
 * Cache for reusing Color instances with alpha.
 */
class ColorCache {
  private ColorCache() {
  }

  private static final Color CACHE_TRANSPARENT = new Color(0, 0, 0, 0);

  // Color caching
  private static int lastArgb = 0;
  private static Color lastColor = CACHE_TRANSPARENT;

  public static Color fromArgb(int very_confusing_rgba) {
    // Callers must route opaque values elsewhere; ColorUtil.fromArgb does. Here they only yield
    // the fully transparent constant.
    if (very_confusing_rgba >>> 24 == 0xff) {
      // opaque values are not cached here and yield the fully transparent color
      return CACHE_TRANSPARENT;
    }

    // Single-entry cache. Its initial key 0 matches the initial fully transparent black.
    if (lastArgb == very_confusing_rgba) {
      return lastColor;
    }

    // caching
    lastArgb = very_confusing_rgba;
    lastColor = new Color(very_confusing_rgba, true);
    return lastColor;
  }
}
