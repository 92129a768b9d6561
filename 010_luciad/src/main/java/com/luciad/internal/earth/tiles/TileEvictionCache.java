/*
 * EvictionMap of tile keys to cache entries that passes each removed key to the owning
 * MainTileCache's evictTile.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.internal.util.EvictionMap;

class TileEvictionCache extends EvictionMap<TileKey, CacheEntry> {
  final MainTileCache owner;

  TileEvictionCache( MainTileCache aMainTileCache ) {
    owner = aMainTileCache;
  }

  @Override
  protected void keyRemoved( TileKey aTileKey ) {
    owner.evictTile( aTileKey );
  }
}
