/*
 * Keeps a float-backed point sequence and also stores keyed objects in a reference cache that is
 * created only on the first insert. The cache is set back to null when invalidate runs, when it is
 * cleared, when the last entry is removed, and in every clone.
 */
package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;

/**
 * A point sequence backed by a float[] that additionally supports caching.
 * <p>
 * Note that there is a risk of precision loss when using float.
 */

public class FloatPathShape extends FloatPointSequence implements ILcdCache {
  static final long serialVersionUID = 8309701034164356416L;

  /**
   * Transient, so the cache is not serialized; null means there are no cached entries.
   */
  private transient ReferenceCache cache;

  public FloatPathShape() {
    this(new float[0], false, false, false);
  }

  public FloatPathShape(float[] aPoints, boolean aClosed, boolean a3D, boolean aMeasured) {
    super(aPoints, aClosed, a3D, aMeasured);
  }

  public FloatPathShape(FloatPathShape aShape) {
    super(aShape);
  }

  @Override
  protected void invalidate() {
    super.invalidate();
    // Cached entries are dropped along with whatever state the superclass invalidates.
    cache = null;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aCachedObj) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, aCachedObj);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aKey);
      // Releasing an empty cache keeps the null-means-empty rule, so getCachedObject returns null
      // without a lookup.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    FloatPathShape clone = (FloatPathShape) super.clone();
    // Without this, the clone would share the original's cache instance; the clone builds its own
    // on its first insert.
    clone.cache = null;
    return clone;
  }

}
