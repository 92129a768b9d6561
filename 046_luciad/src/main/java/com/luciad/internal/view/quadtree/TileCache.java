package com.luciad.internal.view.quadtree;

import com.luciad.internal.util.BoundedCache;
import com.luciad.internal.view.layer.style.MosaicTileKey;

/**
 * Cache of tile records by tile key; a record handed to the removal callback has its format cleared.
 */
class TileCache extends BoundedCache<MosaicTileKey, TileRecord> {
  final RasterGeometryComputer owner;

  TileCache(RasterGeometryComputer aOwner, int aMaxSize) {
    super(aMaxSize);
    owner = aOwner;
  }

  /**
   * The key is ignored; the record's format is set to null.
   */
  protected void onRemove(MosaicTileKey key, TileRecord tile) {
    tile.setFormat(null);
  }
}
