package com.luciad.internal.view.raster.cache;

import com.luciad.internal.util.LruMap;

// Least recently used tile cache
class LruTileCache extends LruMap<TileKey, TileData> {
  final TileGeometryBuilder owner;

  LruTileCache(TileGeometryBuilder aOwner, int aCapacity) {
    super(aCapacity);
    this.owner = aOwner;
  }

  /**
   * Dropping the raster lets its memory be reclaimed once nothing else holds it.
   */
  @Override
  protected void onEvict(TileKey aType, TileData aValue) {
    // Release the raster of the evicted tile
    aValue.setRaster(null);
  }
}
