package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.earth.tileset.support.CachingTileSet;
import com.luciad.internal.earth.tileset.support.TileSetWrapper;

/** Listens for tile set changes to clear the cache. */
class CacheResetListener implements Refreshable {
  /** The combined tile set that owns the cache. */
  final CombinedTileSet owner;
  /** The cache backed tile set. */
  final CachingTileSet cachedTileSet;

  CacheResetListener(CombinedTileSet owner, CachingTileSet cachedTileSet) {
    this.owner = owner;
    this.cachedTileSet = cachedTileSet;
  }

  /**
   * Cached tiles are dropped first, then the wrapper is reset. The cast holds because
   * createCachedTileSet always wraps the source in a TileSetWrapper.
   */
  @Override
  public void refresh() {
    cachedTileSet.clearCache();
    ((TileSetWrapper) cachedTileSet.getDelegateTileSet()).reset();
  }
}
