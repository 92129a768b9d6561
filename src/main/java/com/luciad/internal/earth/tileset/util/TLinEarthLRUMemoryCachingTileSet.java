package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.util.TLinLRUCache;

import java.util.Map;

/**
 * LRU memory caching extension of the {@link ALinEarthCachingTileSet}.
 */
public class TLinEarthLRUMemoryCachingTileSet extends ALinEarthCachingTileSet {

  // Synchronized by fTileCacheLock
  private int maxCacheSize;

  /**
   * Creates an instance of {@code TLinEarthLRUMemoryCachingTileSet} with the default cache entry life time.
   *
   * @param aDelegate         The delegate tile set.
   * @param aMaximumCacheSize The maximum cache size.
   */
  public TLinEarthLRUMemoryCachingTileSet(ILcdEarthTileSet aDelegate, int aMaximumCacheSize) {
    super(aDelegate);
    // Must be assigned before initializeCaches, because the cache factory methods read
    // maxCacheSize.
    maxCacheSize = aMaximumCacheSize;
    initializeCaches();
  }

  /**
   * Creates an instance of {@code TLinEarthLRUMemoryCachingTileSet} with a given cache entry life time.
   *
   * @param aDelegate         The delegate tile set.
   * @param aCacheEntryLifeTime Life time of a cached entry.
   * @param aMaximumCacheSize The maximum cache size.
   */
  public TLinEarthLRUMemoryCachingTileSet(ILcdEarthTileSet aDelegate, int aMaximumCacheSize, long aCacheEntryLifeTime) {
    super(aDelegate, aCacheEntryLifeTime);
    // Must be assigned before initializeCaches, for the same reason as in the other constructor.
    maxCacheSize = aMaximumCacheSize;
    initializeCaches();
  }

  /**
   * Returns the maximum cache size.
   */
  public int getCacheSize() {
    synchronized (fTileCacheLock) {
      return maxCacheSize;
    }
  }

  /**
   * Sets the maximum cache size.
   *
   * @param aSize Maximum cache size in number of tiles.
   */
  public void setCacheSize(int aSize) {
    // The new size only takes effect through the rebuilt caches, so both happen under the lock
    // that guards maxCacheSize.
    synchronized (fTileCacheLock) {
      maxCacheSize = aSize;
      recreateCaches();
    }
  }

  @Override
  protected Map<TileId, CachedTile> createTileCache() {
    return new LruCache<CachedTile>(maxCacheSize);
  }

  @Override
  protected Map<TileId, CachedTile> createUnAvailableTileCache() {
    // The cache of unavailable tiles allows ten times as many entries. For example, a size of 100
    // allows 1000 unavailable entries.
    return new LruCache<CachedTile>(maxCacheSize * 10);
  }

  private class LruCache<V> extends TLinLRUCache<TileId, V> {
    public LruCache(int aMaximumCacheSize) {
      super(aMaximumCacheSize);
    }

    /**
     * Evictions are reported to the base class so its own bookkeeping stays in step with this map.
     */
    protected void entryRemoved(TileId aKey, V aValue) {
      removedFromCache(aKey);
    }

    @Override
    protected void onRemoveEntry(TileId aKey, V aValue) {
      entryRemoved(aKey, aValue);
    }
  }
}
