/*
 * LRU map of tile keys to cache entries whose removal hook hands each removed key to the owning
 * SecondaryTileCache's evictTile.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.internal.util.LruCache;

class SecondaryEvictionMap extends LruCache<TileKey, CacheEntry> {

  final SecondaryTileCache owner;

  SecondaryEvictionMap( SecondaryTileCache aOwner, int aCapacity ) {
    super( aCapacity );
    owner = aOwner;
  }

  @Override
  protected void entryRemoved( TileKey aTileKey, CacheEntry aCacheEntry ) {
    owner.evictTile( aTileKey );
  }
}
