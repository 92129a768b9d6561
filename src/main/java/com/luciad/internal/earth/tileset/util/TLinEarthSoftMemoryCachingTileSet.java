package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.util.TLinSoftCache;

import java.util.Map;

/**
 * Soft reference caching extension of the {@link ALinEarthCachingTileSet}.
 * The use of {@link java.lang.ref.SoftReference soft references} ensures that old cached tiles are garbage collected when memory is running low.
 *
 */
public class TLinEarthSoftMemoryCachingTileSet extends ALinEarthCachingTileSet {

  /**
   * Creates an instance of {@code TLinEarthSoftMemoryCachingTileSet} with the default cache entry life time.
   *
   * @param aDelegate The delegate tile set.
   */
  public TLinEarthSoftMemoryCachingTileSet(ILcdEarthTileSet aDelegate) {
    super(aDelegate);
    initializeCaches();
  }

  /**
   * Creates an instance of {@code TLinEarthSoftMemoryCachingTileSet} with a given cache entry life time.
   *
   * @param aDelegate         The delegate tile set.
   * @param aCacheEntryLifeTime Life time of a cached entry.
   */
  public TLinEarthSoftMemoryCachingTileSet(ILcdEarthTileSet aDelegate, long aCacheEntryLifeTime) {
    super(aDelegate, aCacheEntryLifeTime);
    initializeCaches();
  }


  @Override
  protected Map<TileId, CachedTile> createTileCache() {
    return new TLinSoftCache<TileId, CachedTile>() {
      // Tiles dropped by the soft cache are reported to the base class, just like explicit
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
    // Unavailable tiles use a fixed LRU of 1000 entries rather than soft references, and evictions
    // are reported to the base class.
    return new TLinLRUCache<TileId, CachedTile>(1000) {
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
