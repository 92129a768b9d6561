/*
 * Pairs one layer with its own size-bounded LRU cache of height providers, keyed by a Double that
 * the layered provider fills with level pixel densities.
 */
package com.luciad.earth.elevation;

import com.luciad.internal.util.LruCache;
import com.luciad.util.elevation.HeightProvider;
import com.luciad.view.ILcdLayer;

class LayerCache {

  private ILcdLayer layer;
  private LruCache<Double, HeightProvider> cache;

  public LayerCache(ILcdLayer layer, int cacheSize) {
    this.layer = layer;
    cache = new LruCache<Double, HeightProvider>(cacheSize);
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  public LruCache<Double, HeightProvider> getCache() {
    return cache;
  }
}
