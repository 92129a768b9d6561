/*
 * Caches world coordinates per LayerKey in a BoundedCache bounded at 10000 entries;
 * LayerGeometryCache treats a null fetch as a miss and stores clipped points as a sentinel.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.util.BoundedCache;

class TileCoverage {

  private final BoundedCache<LayerKey, Point3D> cache = new BoundedCache<LayerKey, Point3D>(10000);

  public void clear() {
    cache.clear();
  }

  public void store(LayerKey key, Point3D point3D) {
    cache.put(key, point3D);
  }

  public Point3D fetch(LayerKey key) {
    return cache.get(key);
  }

}
