package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * A subclass of {@link TLcdLonLatFloatPolygon} to which you can attach a cache for storing custom objects.
 */
public class TLcdLonLatFloatPolygonCache  extends TLcdLonLatFloatPolygon
  implements ILcdCache {

  static final long serialVersionUID = 5428774759650113379L;

  /**
   * Transient, so the cache is dropped on serialization and a deserialized polygon starts with
   * none.
   */
  private transient TLcdCache cache;

  /**
   * Create a new, empty lon-lat float polygon cache.
   */
  public TLcdLonLatFloatPolygonCache() {
    this( new float[0], false, false, false );
  }

  public TLcdLonLatFloatPolygonCache( float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone ) {
    super( aPoints, aHasBounds, aBoundsInitialized, aClone );
  }

  /**
   * Create a new polygon as a copy of the given polygon.
   *
   * @param aLonLatFloatPolygonCache the polygon to copy
   */
  public TLcdLonLatFloatPolygonCache( TLcdLonLatFloatPolygonCache aLonLatFloatPolygonCache ) {
    super(aLonLatFloatPolygonCache);
  }

  /**
   * Invalidates the cached object.
   */
  @Override
  protected void invalidate() {
    // Cached objects belong to the old geometry, so any point change discards them all.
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
    // The cache object is created only on first insert, so polygons that never cache anything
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
      // Dropping an emptied cache restores the null state, so getCachedObject again answers null
      // without a lookup.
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
   * Creates a copy of this polygon. {@link #clearCache() Clears} the cache of the cloned polygon.
   * @return a copy of this polygon.
   */
  public Object clone() {
    TLcdLonLatFloatPolygonCache polygon_cache = (TLcdLonLatFloatPolygonCache) super.clone();
    // clone does no deep copy of the cache, so we need to clear it to be sure that
    // the cache of the clone and of the original are not the same.
    polygon_cache.cache = null;
    return polygon_cache;
  }
}
