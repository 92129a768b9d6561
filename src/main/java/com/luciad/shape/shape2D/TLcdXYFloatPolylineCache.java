package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * General-purpose implementation of a 2D editable polyline with a polyline array stored using float
 * point rather than double and containing a cache.
 */
public class TLcdXYFloatPolylineCache extends TLcdXYFloatPolyline implements ILcdCache {

  /**
   * Uniquely identifies a serialized version of this class. Do not modify!
   */
  static final long serialVersionUID = 1798417488552204065L;

  private transient TLcdCache cache;

  /**
   * Creates a new empty <code>TLcdXYFloatPolylineCache</code> instance.
   */
  public TLcdXYFloatPolylineCache() {    
    this(new float[0], false, false, false);
  }

  /**
   * Creates a new polyline that gets its points from an array of float coordinates.
   */
  public TLcdXYFloatPolylineCache(float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone) {
    super(aPoints, aHasBounds, aBoundsInitialized, aClone);
  }

  /**
   * Creates a new polyline from the given one.
   *
   * @param aXYFloatPolylineCache the TLcdXYFloatPolylineCache to copy
   */
  public TLcdXYFloatPolylineCache(TLcdXYFloatPolylineCache aXYFloatPolylineCache) {
    super(aXYFloatPolylineCache);
  }

  protected void invalidate() {
    super.invalidate();
    // Clearing on invalidate keeps entries computed from the old points from being returned.
    cache = null;
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      // Created lazily so polylines that never use caching keep no cache object.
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
      // An emptied cache is dropped so getCachedObject goes back to the null path.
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
    TLcdXYFloatPolylineCache polyline_cache = (TLcdXYFloatPolylineCache) super.clone();
    // A clone starts with an empty cache and does not share one with the original.
    polyline_cache.cache = null;
    return polyline_cache;
  }
}
