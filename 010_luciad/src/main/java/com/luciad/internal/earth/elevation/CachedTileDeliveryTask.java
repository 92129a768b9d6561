/*
 * Delivers a whole cached terrain tile set to a request's listener as its ready tile, together
 * with the request's user object; the task reports itself as deferred.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.internal.earth.tiles.CancellableTask;
import com.luciad.internal.earth.tiles.TileRequestData;

class CachedTileDeliveryTask implements CancellableTask {
  private final TileRequestData tile;
  private final MappedTerrainTileSet cache;

  public CachedTileDeliveryTask(MappedTerrainTileSet aCache, TileRequestData aTile) {
    tile = aTile;
    cache = aCache;
  }

  public boolean isDeferred() {
    return true;
  }

  public void cancel() {

  }

  public void run() {
    tile.getListener().tileReady(cache, tile.getUserObject());
  }
}
