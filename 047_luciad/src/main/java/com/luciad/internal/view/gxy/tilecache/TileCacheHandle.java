package com.luciad.internal.view.gxy.tilecache;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Holds a tile source together with its level cache and a weak reference to its owner.
 */
class TileCacheHandle<T> {
  TileMosaic source;
  WeakReference<Object> owner;
  private TileCache3<T> levelCache;

  public TileCacheHandle(TileMosaic source, Object owner) {
    this.source = source;
    this.owner = new WeakReference<>(owner);
  }

  /**
   * Finalization disposes the handle, releasing cached tiles and the source if dispose has not run
   * yet.
   */
  @Override
  protected void finalize() throws Throwable {
    dispose();
    super.finalize();
  }

  public synchronized TileMosaic getSource() {
    return source;
  }

  public synchronized TileCache3<T> getLevelCache() {
    return levelCache;
  }

  /**
   * Returns the statistics object for this cache handle, or null if no level cache is set.
   */
  public synchronized TileLevel getStatistics() {
    // Combines the source, an unmodifiable tile map view and the count of pending entries.
    TileCache3<T> cache = getLevelCache();
    if (cache == null) {
      return null;
    } else {
      TileMosaic source = getSource();
      Map<TileId, Tile> tiles = cache.getTileMapView();
      return new TileLevel(source, tiles, cache.entries.size());
    }
  }

  public synchronized void setLevelCache(TileCache3<T> levelCache) {
    this.levelCache = levelCache;
  }

  /**
   * A second call, for example from finalize, does nothing, as both fields are nulled. Tiles are
   * released before the source is disposed because releaseTiles hands pending entries back to the
   * source.
   */
  synchronized final void dispose() {
    if (levelCache != null) {
      levelCache.releaseTiles(source);
    }
    levelCache = null;
    if (source != null) {
      source.dispose();
    }
    source = null;
  }

}
