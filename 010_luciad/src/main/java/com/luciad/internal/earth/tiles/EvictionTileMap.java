/*
 * LRU map of tile keys to cache entries whose removal hook forwards each removed key to the owning
 * MainTileCache's evictTile.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.internal.util.LruCache;

class EvictionTileMap extends LruCache<TileKey, CacheEntry> {

  final MainTileCache owner;

  EvictionTileMap( MainTileCache aOwner, int aCapacity ) {
    super( aCapacity );
    owner = aOwner;
  }

  @Override
  protected void entryRemoved( TileKey aTileKey, CacheEntry aCacheEntry ) {
    owner.evictTile( aTileKey );
  }
}
