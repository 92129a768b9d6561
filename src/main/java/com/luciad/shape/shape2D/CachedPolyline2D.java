package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * A {@link Polyline2D}, storing only <code>float</code>-values,
 * extended for use with an internal or external cache.
 *
 * @see ReferenceCache
 */
public class CachedPolyline2D extends Polyline2D implements ILcdCache {

  static final long serialVersionUID = 1798417488552204065L;

  /**
   * The cache is transient, so it is never serialized and is empty after deserialization.
   */
  private transient ReferenceCache cache;

  /**
   * Constructs an empty polyline.
   */
  public CachedPolyline2D() {
    this(new float[0], false, false, false);
  }

  /**
   * Constructs a polyline from the given float array.
   */
  public CachedPolyline2D(float[] aFloatXYZArray, boolean aCloseRing, boolean aClockwise, boolean aCloseRing2DOnly) {
    super(aFloatXYZArray, aCloseRing, aClockwise, aCloseRing2DOnly);
  }

  /**
   * Constructs a new polyline by copying the geometry of <code>aCachedPolyline2D</code>.
   */
  public CachedPolyline2D(CachedPolyline2D aCachedPolyline2D) {
    super(aCachedPolyline2D);
  }

  protected void invalidate() {
    super.invalidate();
    // Entries cached for the old geometry are dropped whenever the geometry changes.
    cache = null;
  }

  public void insertIntoCache(Object aHandle, Object aCachedObject) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aHandle, aCachedObject);
  }

  public Object getCachedObject(Object aHandle) {
    return cache == null ? null : cache.getCachedObject(aHandle);
  }

  public Object removeCachedObject(Object aHandle) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aHandle);
      // An empty cache is released, so a shape with no entries holds no cache object.
      if (cache.size() == 0){
        cache = null;
      }
    }
    return result;
  }

  public void clearCache() {
    cache = null;
  }

  public Object clone() {
    CachedPolyline2D cloned = (CachedPolyline2D) super.clone();
    // The clone starts with no cache, so it does not share entries with this polyline.
    cloned.cache = null;
    return cloned;
  }
}
