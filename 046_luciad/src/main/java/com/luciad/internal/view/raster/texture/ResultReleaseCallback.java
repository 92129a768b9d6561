package com.luciad.internal.view.raster.texture;

import com.luciad.internal.util.resource.Releaser;

/**
 * Releaser that recycles finished texture entries.
 */
class ResultReleaseCallback implements Releaser<TextureEntry> {

  /**
   * Passes the cache's handle to recycle unchanged.
   */
  @Override
  public void release(TextureEntry entry, Object handle) {
    entry.recycle(handle);
  }
}
