/*
 * Filter submitted with each queued texture load: for a CacheKey it removes that texture name's
 * load state from the manager and returns the removal result.
 */
package com.luciad.internal.view.mesh;

import com.luciad.util.ILcdFunction;

class PendingTextureFilter implements ILcdFunction {

  final TextureManager manager;

  PendingTextureFilter(TextureManager manager) {
    this.manager = manager;
  }

  @Override
  public boolean applyOn(Object input) throws IllegalArgumentException {
    // This is a write operation.
    CacheKey key = (CacheKey) input;
    return manager.loadState.remove(key.name);
  }
}
