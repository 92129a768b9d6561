/*
 * Tile cache that builds its two maps through the factory methods below; each map is handed this
 * cache and reports removed keys to its evictTile, so entries dropped by either map are evicted
 * here.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.TileSet;

import java.util.Map;

/**
 * Tile cache backed by an EvictionMap and an LruCache of 1000 entries.
 */
public class MainTileCache extends AbstractTileCache {
  public MainTileCache( TileSet aTileSource ) {
    super( aTileSource );
    initializeMaps();
  }

  public MainTileCache( TileSet aTileSource, long aTimeout ) {
    super( aTileSource, aTimeout );
    initializeMaps();
  }

  @Override
  protected Map<TileKey, CacheEntry> createPrimaryMap() {
    return new TileEvictionCache( this );
  }

  @Override
  protected Map<TileKey, CacheEntry> createSecondaryMap() {
    return new EvictionTileMap( this, 1000 );
  }
}
