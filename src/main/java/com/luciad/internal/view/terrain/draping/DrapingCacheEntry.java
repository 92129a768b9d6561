/*
 * Cache slot holding one tile's 16-float layer texture matrix and a validity flag, cleared on view
 * state changes and set after the matrix is refilled.
 */
package com.luciad.internal.view.terrain.draping;

import com.luciad.internal.earth.tileset.index.TileIndex;
import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.FloatBuffer;

class DrapingCacheEntry extends TileIndex {
  final FloatBuffer buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(16);
  private boolean valid = false;

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean aValid) {
    valid = aValid;
  }
}
