package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * A subclass of {@link TLcdLonLatFloatPolyline} to which you can attach a cache for storing custom objects.
 */
public class TLcdLonLatFloatPolylineCache  extends TLcdLonLatFloatPolyline
  implements ILcdCache {

  static final long serialVersionUID = -3323726253084902787L;

  /**
   * Transient, so the cache is not serialized and a deserialized polyline starts with none.
   */
  private transient TLcdCache cache;

  /**
   * Create a new, empty lon-lat float polyline cache.
   */
  public TLcdLonLatFloatPolylineCache() {
    this( new float[0], false, false, false );
  }

  public TLcdLonLatFloatPolylineCache( float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone ) {
    super( aPoints, aHasBounds, aBoundsInitialized, aClone );
  }

  /**
   * Create a new polyline as a copy of the given polyline.
   *
   * @param aLonLatFloatPolylineCache the polyline to copy
   */
  public TLcdLonLatFloatPolylineCache( TLcdLonLatFloatPolylineCache aLonLatFloatPolylineCache ) {
    super(aLonLatFloatPolylineCache);
  }

  /**
   * Invalidates the cache, when the internal geometry changes.
   */
  protected void invalidate() {
    // Cached objects describe the old geometry, so any point change discards all of them.
    super.invalidate();
    // After something is changed (points added, removed or point coordinates changed), the cache
    // needs to be recalculated. Invalidate it.
    cache = null;
  }

  // ILcdCache implementation

  /**
   * Insert an object in the cache.
   *
   * @param aKey    The key under which the object will be stored.
   * @param aObject The object to put in the cache.
   */
  public void insertIntoCache( Object aKey, Object aObject ) {
    // The cache object is created only on first insert, so polylines that never cache anything
    // carry no instance.
    if ( cache == null ) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache( aKey, aObject );
  }

  /**
   * Return an object from the cache, if present.
   *
   * @param aKey the key of the object that should be retrieved
   * @return The object that was retrieved from the cache, or <code>null</code>
   *         if the given key was not found.
   */
  public Object getCachedObject( Object aKey ) {
    return cache == null ? null : cache.getCachedObject( aKey );
  }

  /**
   * Removes an object from the cache.
   *
   * @param aKey the key of the object that should be removed
   * @return The object that was removed from the cache, or <code>null</code> if
   *         the given key was not found.
   */
  public Object removeCachedObject( Object aKey ) {
    Object value = null;
    if ( cache != null ) {
      value = cache.removeCachedObject( aKey );
      // Releasing an emptied cache returns to the null state that getCachedObject already handles.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  /**
   * Clears the cache.
   */
  public void clearCache() {
    cache = null;
  }

  /**
   * Creates a copy of this polyline. {@link #clearCache() Clears} the cache of the cloned polyline.
   * @return a copy of this polyline.
   */
  public Object clone() {
    TLcdLonLatFloatPolylineCache polyline_cache = (TLcdLonLatFloatPolylineCache) super.clone();
    // clone does no deep copy of the cache, so we need to clear it to be sure that
    // the cache of the clone and of the original are not the same.
    polyline_cache.cache = null;
    return polyline_cache;
  }
}
