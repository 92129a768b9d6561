package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * General-purpose implementation of a 2D editable polypoint with a polypoint array stored using
 * float point rather than double and containing a cache.
 */
public class TLcdXYFloatPolypointCache extends TLcdXYFloatPolypoint implements ILcdCache {

  /**
   * Uniquely identifies a serialized version of this class. Do not modify!
   */
  static final long serialVersionUID = -5190965640736235212L;

  private transient TLcdCache cache;

  /**
   * Creates a new empty <code>TLcdXYFloatPolypointCache</code> instance.
   */
  public TLcdXYFloatPolypointCache() {    
    this(new float[0], false, false, false);
  }

  /**
   * Creates a new polypoint that gets its points from an array of float coordinates.
   */
  public TLcdXYFloatPolypointCache(float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone) {
    super(aPoints, aHasBounds, aBoundsInitialized, aClone);
  }

  /**
   * Creates a new polypoint from the given one.
   *
   * @param aXYFloatPolypointCache the TLcdXYFloatPolypointCache to copy
   */
  public TLcdXYFloatPolypointCache(TLcdXYFloatPolypointCache aXYFloatPolypointCache) {
    super(aXYFloatPolypointCache);
  }

  protected void invalidate() {
    super.invalidate();
    // Every geometry change drops all cached entries, because they may be derived from the old
    // points.
    cache = null;
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      // Created lazily so a polypoint that is never cached keeps no cache object.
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
      // An emptied cache is released, so a later lookup returns null without searching.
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
    TLcdXYFloatPolypointCache polypoint_cache = (TLcdXYFloatPolypointCache) super.clone();
    // The copy's cache is reset so the copy and the original never share cached entries.
    polypoint_cache.cache = null;
    return polypoint_cache;
  }
}
