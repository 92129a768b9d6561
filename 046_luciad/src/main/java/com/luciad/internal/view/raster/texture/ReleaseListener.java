/*
 * Forwards release to the entry with the given context and ignores null entries.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.util.ref.Releaser;

class ReleaseListener implements Releaser<TextureEntry> {
  @Override
  public void release(TextureEntry entry, Object ctx) {
    if (entry != null) {
      entry.release(ctx);
    }
  }
}
