package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * Implementation of a geodesic polygon with a shape cache.
 */
public class CachedGeodesicPolygon extends GeodesicPolygon implements ILcdCache {
  /** @exclude for internal use only */
  static final long serialVersionUID = 5428774759650113379L;

  // Lot of cached objects do have a reference to the shape.
  // As soon as the shape is modified, we have to clear the cache.
  private transient ReferenceCache cache;

  public CachedGeodesicPolygon() {
    this(new float[0], false, false, false);
  }

  public CachedGeodesicPolygon(float[] aFloatCoordinateArray, boolean bounded, boolean aDeclutterEnabled, boolean densifyGeodesic) {
    super(aFloatCoordinateArray, bounded, aDeclutterEnabled, densifyGeodesic);
  }

  public CachedGeodesicPolygon(CachedGeodesicPolygon model) {
    super(model);
  }

  protected void invalidate() {
    super.invalidate();
    // Any change to the shape discards all cached objects, because they may refer to the old
    // geometry.
    cache = null;
  }

  /**
   * Inserts an object into the cache under the given key.
   */
  public void insertIntoCache(Object key, Object object) {
    // The cache is created only on first insert and is dropped again when it becomes empty, so an
    // unused shape holds no cache.
    if (cache == null) cache = new ReferenceCache();
    cache.insertIntoCache(key, object);
  }

  /**
   * Returns the object cached under the given key, or <code>null</code>.
   */
  public Object getCachedObject(Object key) {
    return cache == null ? null : cache.getCachedObject(key);
  }

  /**
   * Removes the object cached under the given key and returns it, or <code>null</code>.
   */
  public Object removeCachedObject(Object key) {
    Object o = null;
    if (cache != null) {
      o = cache.removeCachedObject(key);
      // Drops the empty cache so that getCachedObject can short-circuit on null.
      if (cache.size() == 0) cache = null;
    }
    return o;
  }

  public void clearCache() {
    cache = null;
  }

  /**
   * @return a copy of this shape (does not copy the cache).
   */
  public Object clone() {
    CachedGeodesicPolygon shape = (CachedGeodesicPolygon) super.clone();
    // Clones start with no cache so they never share cached objects with the source.
    shape.cache = null;
    return shape;
  }

}
