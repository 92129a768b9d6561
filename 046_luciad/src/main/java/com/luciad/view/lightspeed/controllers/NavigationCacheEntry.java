/*
 * Cache entry that reports a navigation icon texture's memory size and releases the texture when
 * the cache destroys it.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.internal.lightspeed.texture.BufferedTexture;
import com.luciad.view.lightspeed.resource.cache.CacheEntry;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Cache entry for a navigation icon texture.
 */
class NavigationCacheEntry extends CacheEntry {

  private final long byteSize;
  private final BufferedTexture texture;

  protected NavigationCacheEntry (BufferedTexture aImage) {
    super("Navigation controller");
    texture = aImage;
    // Counts four bytes per pixel; a 64 by 64 texture reports 16384 bytes.
    byteSize = aImage.getWidth() * aImage.getHeight() * 4;
  }

  @Override
  public long getBytes() {
    return byteSize;
  }

  @Override
  public void destroy(ILcdGLDrawable aPaintContext) {
    // Frees the GL texture before the base class does its own cleanup.
    texture.releaseTexture(aPaintContext);
    super.destroy(aPaintContext);
  }
}
