package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * General-purpose implementation of a 2D editable polygon with a ring stored using float point
 * rather than double and containing a cache.
 */
public class TLcdXYFloatPolygonCache extends TLcdXYFloatPolygon implements ILcdCache {

  /**
   * Uniquely identifies a serialized version of this class. Do not modify!
   */
  static final long serialVersionUID = -3051148871067071158L;

  private transient TLcdCache cache;

  /**
   * Creates a new empty <code>TLcdXYFloatPolygonCache</code> instance.
   */
  public TLcdXYFloatPolygonCache() {    
    this(new float[0], false, false, false);
  }

  /**
   * Creates a new polygon that gets its points from an array of float coordinates.
   */
  public TLcdXYFloatPolygonCache(float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone) {
    super(aPoints, aHasBounds, aBoundsInitialized, aClone);
  }

  /**
   * Creates a new polygon from the given one.
   *
   * @param aXYFloatPolygonCache the TLcdXYFloatPolygonCache to copy
   */
  public TLcdXYFloatPolygonCache(TLcdXYFloatPolygonCache aXYFloatPolygonCache) {
    super(aXYFloatPolygonCache);
  }

  protected void invalidate() {
    super.invalidate();
    // Any geometry change drops every cached entry, because cached values may be derived from the
    // old shape.
    cache = null;
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    // The cache is created lazily on first insert, so shapes that never cache keep no cache
    // object.
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public java.lang.Object getCachedObject(Object aKey) {
    return (cache == null) ? null : cache.getCachedObject(aKey);
  }

  public java.lang.Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is released so an unused cache holds no memory.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  public void clearCache() {
    cache = null;
  }

  public Object clone() {
    TLcdXYFloatPolygonCache polygon_cache = (TLcdXYFloatPolygonCache) super.clone();
    // The clone starts with no cache, so entries are never shared between the copy and the
    // original.
    polygon_cache.cache = null;
    return polygon_cache;
  }
}
