/*
 * Tile cache whose two LRU maps are sized from one capacity and call back evictTile on this cache
 * for each key they drop. Changing the capacity rebuilds both maps under the shared lock.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tileset.TileSet;

import java.util.Map;

/**
 * Tile cache whose maps are bounded by a configurable capacity; the secondary map holds ten times the capacity.
 */
public class BoundedTileCache extends AbstractTileCache {

  private int capacity;

  public BoundedTileCache( TileSet tileSource, int size ) {
    super( tileSource );
    // Set before initializeMaps, since the map factories below read capacity.
    capacity = size;
    initializeMaps();
  }

  public BoundedTileCache( TileSet tileSource, int size, long timeout ) {
    super( tileSource, timeout );
    capacity = size;
    initializeMaps();
  }

  public int getCapacity() {
    synchronized ( lock ) {
      return capacity;
    }
  }

  public void setCapacity( int aCapacity ) {
    synchronized ( lock ) {
      capacity = aCapacity;
      rebuildMaps();
    }
  }

  @Override
  protected Map<TileKey, CacheEntry> createPrimaryMap() {
    return new LevelEvictionMap<CacheEntry>( this, capacity );
  }

  @Override
  protected Map<TileKey, CacheEntry> createSecondaryMap() {
    // For capacity 50 this map holds 500 entries.
    return new LevelEvictionMap<CacheEntry>( this, capacity * 10 );
  }
}
