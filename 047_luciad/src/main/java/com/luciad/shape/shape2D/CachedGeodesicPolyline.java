package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * Implementation of a geodesic polyline with a shape cache.
 */
public class CachedGeodesicPolyline extends GeodesicPolyline implements ILcdCache {
  /** @exclude for internal use only */
  static final long serialVersionUID = -3323726253084902787L;

  // Lot of cached objects do have a reference to the shape.
  // As soon as the shape is modified, we have to clear the cache.
  private transient ReferenceCache cache;

  public CachedGeodesicPolyline() {
    this(new float[0], false, false, false);
  }

  public CachedGeodesicPolyline(float[] aFloatCoordinateArray, boolean bounded, boolean aDeclutterEnabled, boolean densifyGeodesic) {
    super(aFloatCoordinateArray, bounded, aDeclutterEnabled, densifyGeodesic);
  }

  public CachedGeodesicPolyline(CachedGeodesicPolyline model) {
    super(model);
  }

  protected void invalidate() {
    super.invalidate();
    // Cached objects may refer to the old geometry, so any change drops them all.
    cache = null;
  }

  /**
   * Inserts an object into the cache under the given key.
   */
  public void insertIntoCache(Object key, Object object) {
    // Created lazily and freed again in removeCachedObject once it is empty.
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
    CachedGeodesicPolyline shape = (CachedGeodesicPolyline) super.clone();
    // Clones never share the cache of the source.
    shape.cache = null;
    return shape;
  }

}
