/*
 * Tile cache whose primary map is an eviction queue and whose secondary map is a 100-entry LRU
 * map; both report dropped keys to this cache's evictTile, so a removal in either map evicts the
 * tile here.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.TileSet;

import java.util.Map;

/**
 * Tile cache backed by an EvictionQueue and an LruCache of 100 entries.
 */
public class SecondaryTileCache extends AbstractTileCache {

  public SecondaryTileCache( TileSet aTileSource ) {
    super( aTileSource );
    initializeMaps();
  }

  public SecondaryTileCache( TileSet aTileSource, long aTimeout ) {
    super( aTileSource, aTimeout );
    initializeMaps();
  }

  @Override
  protected Map<TileKey, CacheEntry> createPrimaryMap() {
    return new SecondaryEvictionQueue( this );
  }

  @Override
  protected Map<TileKey, CacheEntry> createSecondaryMap() {
    return new SecondaryEvictionMap( this, 100 );
  }
}
