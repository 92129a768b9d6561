/*
 * EvictionQueue of tile keys to cache entries that reports each evicted key to the owning
 * SecondaryTileCache's evictTile.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.internal.util.EvictionQueue;

class SecondaryEvictionQueue extends EvictionQueue<TileKey, CacheEntry> {

  final SecondaryTileCache owner;

  SecondaryEvictionQueue( SecondaryTileCache aOwner ) {
    owner = aOwner;
  }

  @Override
  protected void keyEvicted( TileKey aTileKey ) {
    owner.evictTile( aTileKey );
  }
}
