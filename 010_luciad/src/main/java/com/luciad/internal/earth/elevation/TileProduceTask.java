/*
 * Builds a tile for one request through the context's factory and passes it, with the request's
 * user object, to the request's listener.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile.Tile;
import com.luciad.internal.earth.tiles.CancellableTask;
import com.luciad.internal.earth.tiles.TileIndex3;
import com.luciad.internal.earth.tiles.TileRequestData;

import java.util.HashMap;

/**
 * Task that produces a tile.
 */
class TileProduceTask implements CancellableTask {
  private final TileRequestData tile;
  private final TileRequestContext context;
  private final HashMap<TileIndex3, Tile> cache;

  TileProduceTask(TileRequestData aTile, TileRequestContext aContext, HashMap<TileIndex3, Tile> aCache) {
    tile = aTile;
    context = aContext;
    cache = aCache;
  }

  public void run() {
    // The factory gets the context's input grid and format, the request's level, index and
    // reference, and the shared tile map handed to the constructor.
    Tile result = context.factory.createTile(
            context.inputGrid, context.inputFormat, tile.getLevel(), tile.getTileX(), tile.getTileY(),
            tile.getReference(), cache);

    tile.getListener().tileReady(result, tile.getUserObject());
  }

  public boolean isDeferred() {
    return true;
  }

  public void cancel() {

  }
}
