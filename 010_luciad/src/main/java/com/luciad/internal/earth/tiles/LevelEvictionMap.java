/*
 * Generic LRU map keyed by tile key, sized by the given maximum, whose removal hook passes each
 * removed key to the owning BoundedTileCache's evictTile.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.internal.util.LruCache;

class LevelEvictionMap<V> extends LruCache<TileKey, V> {

  final BoundedTileCache owner;

  public LevelEvictionMap( BoundedTileCache aBoundedTileCache, int aMaxCapacity ) {
    super( aMaxCapacity );
    owner = aBoundedTileCache;
  }

  @Override
  protected void entryRemoved( TileKey aTileKey, V aValue ) {
    owner.evictTile( aTileKey );
  }
}
