package com.luciad.earth.elevation;

import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.TileIndex3;
import com.luciad.internal.util.LruCache;

/**
 * <p>A map of pending requests of a {@link TileCache}. When a request is evicted from the map,
 * the corresponding tile request is cancelled at the tile set.</p>
 */
class PendingRequestMap extends LruCache<TileIndex3, TileRequest> {

  final TileCache owner;

  PendingRequestMap(TileCache aOwner, int aCacheSize) {
    super(aCacheSize);

    owner = aOwner;
  }

  @Override
  protected void onEvict(TileIndex3 aKey, TileRequest aValue) {
    // Cancels with the same listener that made the request, so the tile set can match the
    // cancellation to it.
    owner.getTileSet().cancelTile(aValue.level, aValue.column, aValue.row, owner.tileCoverage, owner.getGeoReference(), CoverageLookup.ELEVATION_FORMAT, aValue.listener, null);
  }

}
