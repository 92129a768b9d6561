package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * Default implementation of the  {@link MutablePolyline2D} interface, storing only
 * <code>float</code>-values, extended for use with an internal or external cache.
 *
 * @see com.luciad.util.ReferenceCache
 */
public class CachedChain2D extends Chain2D implements ILcdCache {

  static final long serialVersionUID = -5190965640736235212L;

  /**
   * The cache is transient, so it is never serialized and is empty after deserialization.
   */
  private transient ReferenceCache cache;

  /**
   * Constructs an empty chain.
   */
  public CachedChain2D() {
    this(new float[0], false, false, false);
  }

  /**
   * Constructs a chain from the given float array.
   */
  public CachedChain2D(float[] aFloatXYZArray, boolean aCloseRing, boolean aClockwise, boolean aCloseRing2DOnly) {
    super(aFloatXYZArray, aCloseRing, aClockwise, aCloseRing2DOnly);
  }

  /**
   * Constructs a new chain by copying the geometry of <code>aCachedChain2D</code>.
   */
  public CachedChain2D(CachedChain2D aCachedChain2D) {
    super(aCachedChain2D);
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
      // An empty cache is released, so a chain with no entries holds no cache object.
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
    CachedChain2D cloned = (CachedChain2D) super.clone();
    // The clone starts with no cache, so it does not share entries with this chain.
    cloned.cache = null;
    return cloned;
  }
}
