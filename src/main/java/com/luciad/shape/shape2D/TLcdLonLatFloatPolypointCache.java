package com.luciad.shape.shape2D;

import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * A subclass of {@link TLcdLonLatFloatPolypoint} to which you can attach a cache for storing custom objects.
 */
public class TLcdLonLatFloatPolypointCache extends TLcdLonLatFloatPolypoint
  implements ILcdCache {

  static final long serialVersionUID = 8309701034164356416L;

  /**
   * Transient, so the cache is lost on serialization and a deserialized polypoint starts empty.
   */
  private transient TLcdCache cache;

  /**
   * Create a new, empty lon-lat float polypoint cache.
   */
  public TLcdLonLatFloatPolypointCache() {
    this( new float[0], false, false, false );
  }

  public TLcdLonLatFloatPolypointCache( float[] aPoints, boolean aHasBounds, boolean aBoundsInitialized, boolean aClone ) {
    super( aPoints, aHasBounds, aBoundsInitialized, aClone );
  }


  /**
   * Create a new polypoint as a copy of the given polypoint.
   *
   * @param aLonLatFloatPolypointCache the polypoint to copy
   */
  public TLcdLonLatFloatPolypointCache( TLcdLonLatFloatPolypointCache aLonLatFloatPolypointCache ) {
    super(aLonLatFloatPolypointCache);
  }

  /**
   * Invalidates the cache, when the internal geometry changes.
   */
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
    // Created only on first insert, so polypoints that never cache anything carry no instance.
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
      // Releasing an emptied cache returns to the null state that the lookup methods handle.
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
   * Creates a copy of this polypoint. {@link #clearCache() Clears} the cache of the cloned polypoint.
   * @return a copy of this polypoint.
   */
  public Object clone() {
    TLcdLonLatFloatPolypointCache polypoint_cache = (TLcdLonLatFloatPolypointCache) super.clone();
    // clone does no deep copy of the cache, so we need to clear it to be sure that
    // the cache of the clone and of the original are not the same.
    polypoint_cache.cache = null;
    return polypoint_cache;
  }
}
