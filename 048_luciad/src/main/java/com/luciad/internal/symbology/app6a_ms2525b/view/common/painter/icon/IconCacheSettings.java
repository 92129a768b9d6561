package com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon;

import com.luciad.internal.TLinSystemProperties;

/**
 * Class to capture settings of the icon cache.
 *
 * @invisible
 */
public class IconCacheSettings {

  private static final String maxCacheSizeProperty = "com.luciad.symbology.iconsymbols.MAX_CACHE_SIZE";

  /**
   * Retrieves the maximum number of graphics to store in the cache.
   *
   * @return the maximum number of graphics to store in the cache
   */
  public static Integer getMaxCacheSize() {
    // When the system property is absent, the cache falls back to 5000 entries.
    return TLinSystemProperties.getInteger(maxCacheSizeProperty, 5000);
  }
}
