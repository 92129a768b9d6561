package com.luciad.view.lightspeed.controllers;

import com.luciad.internal.lightspeed.texture.BufferedTexture;
import com.luciad.view.lightspeed.resource.cache.CacheEntry;

/**
 * Cache entry for a navigation icon texture.
 */
class NavigationCacheEntry extends CacheEntry {

  private final long byteSize;

  protected NavigationCacheEntry (BufferedTexture aImage) {
    super("Navigation controller");
    // Four bytes per pixel, e.g. a 64 x 64 texture accounts for 16384 bytes.
    byteSize = aImage.getWidth() * aImage.getHeight() * 4;
  }

  @Override
  public long getBytes() {
    return byteSize;
  }
}
