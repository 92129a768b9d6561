package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * A {@link Polygon2D}, storing only <code>float</code>-values,
 * extended for use with an internal or external cache.
 *
 * @see ReferenceCache
 */
public class CachedPolygon2D extends Polygon2D implements ILcdCache {

  static final long serialVersionUID = -3051148871067071158L;

  /**
   * The cache is transient, so it is never serialized and is empty after deserialization.
   */
  private transient ReferenceCache cache;

  /**
   * Constructs an empty polygon.
   */
  public CachedPolygon2D() {
    this(new float[0], false, false, false);
  }

  /**
   * Constructs a new polygon from the given float array.
   */
  public CachedPolygon2D(float[] aFloatXYZArray, boolean aCloseRing, boolean aClockwise, boolean aCloseRing2DOnly) {
    super(aFloatXYZArray, aCloseRing, aClockwise, aCloseRing2DOnly);
  }

  /**
   * Constructs a new cached polygon by copying the geometry of <code>aCachedPolygon2D</code>.
   */
  public CachedPolygon2D(CachedPolygon2D aCachedPolygon2D) {
    super(aCachedPolygon2D);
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
    CachedPolygon2D cloned = (CachedPolygon2D) super.clone();
    // The clone starts with no cache, so it does not share entries with this polygon.
    cloned.cache = null;
    return cloned;
  }
}
