/*
 * Hands the cache's shouldCache decision to the owning CachingTileSet, so a subclass of that class
 * answers it; the default there always returns true.
 */
package com.luciad.earth.tileset.async;

import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.Tile;
import com.luciad.internal.earth.tiles.BoundedTileCache;

class CachingTileSetDelegate extends BoundedTileCache {

  final CachingTileSet outer;

  CachingTileSetDelegate(CachingTileSet outer, TileSet aTileSet, int aCapacity) {
    super(aTileSet, aCapacity);
    this.outer = outer;
  }

  @Override
  protected boolean shouldCache(Tile aTile, Object aContext) {
    return outer.shouldCache(aTile, aContext);
  }
}
