package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.util.TLinWeakCache;

import java.util.Map;

/**
 * Weak reference caching extension of the {@link ALinEarthCachingTileSet}.
 * The use of {@link java.lang.ref.WeakReference weak references} ensures that old cached tiles are garbage collected as soon as there is no clear use case for them anymore.
 *
 */
public class TLinEarthWeakMemoryCachingTileSet extends ALinEarthCachingTileSet {

  /**
   * Creates an instance of {@code TLinEarthWeakMemoryCachingTileSet} with the default cache entry life time.
   *
   * @param aDelegate The delegate tile set.
   */
  public TLinEarthWeakMemoryCachingTileSet(ILcdEarthTileSet aDelegate) {
    super(aDelegate);
    initializeCaches();
  }

  /**
   * Creates an instance of {@code TLinEarthWeakMemoryCachingTileSet} with a given cache entry life time.
   *
   * @param aDelegate         The delegate tile set.
   * @param aCacheEntryLifeTime Life time of a cached entry.
   */
  public TLinEarthWeakMemoryCachingTileSet(ILcdEarthTileSet aDelegate, long aCacheEntryLifeTime) {
    super(aDelegate, aCacheEntryLifeTime);
    initializeCaches();
  }

  @Override
  protected Map<TileId, CachedTile> createTileCache() {
    return new TLinWeakCache<TileId, CachedTile>() {
      // Tiles dropped by the weak cache are reported to the base class, just like explicit
      // removals.
      protected void evictTile(TileId aKey) {
        removedFromCache(aKey);
      }

      @Override
      protected void onRemove(TileId aKey) {
        evictTile(aKey);
      }
    };
  }

  @Override
  protected Map<TileId, CachedTile> createUnAvailableTileCache() {
    // Unavailable tiles use a fixed LRU of 100 entries rather than weak references, and evictions
    // are reported to the base class.
    return new TLinLRUCache<TileId, CachedTile>(100) {
      protected void evictTile(TileId aKey, CachedTile aValue) {
        removedFromCache(aKey);
      }

      @Override
      protected void onRemoveEntry(TileId aKey, CachedTile aValue) {
        evictTile(aKey, aValue);
      }
    };
  }
}
