package com.luciad.internal.view.quadtree;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.util.BoundedCache;

class ResultCache {

  /**
   * Capacity is fixed at 10000 entries. Callers must treat a null from get as a miss and
   * recompute.
   */
  private final BoundedCache<TileCacheKey, Point3D> entries = new BoundedCache<>(10000);

  /**
   * Clears the contents of the cache.
   */
  public void clear() {
    entries.clear();
  }

  /**
   * Puts the given result in the cache, overwriting any
   * current value that is stored.
   */
  public void put(TileCacheKey key, Point3D value) {
    entries.put(key, value);
  }

  /**
   * Gets the stored result from the cache.
   */
  public Point3D get(TileCacheKey key) {
    return entries.get(key);
  }
}
