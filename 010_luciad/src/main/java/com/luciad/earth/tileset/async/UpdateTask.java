/*
 * Queued task that, when run, asks the wrapped TileSet to update one given tile.
 */
package com.luciad.earth.tileset.async;

import com.luciad.earth.tileset.Tile;
import com.luciad.internal.earth.tiles.TileRequest;

import java.lang.ref.WeakReference;

class UpdateTask extends TileTask {
  private final Tile updatedTile;

  public UpdateTask(WeakReference<AsyncTileSet> aSetRef, TileRequest<TileTask> aRequest, Tile aUpdatedTile) {
    super(aSetRef, aRequest);
    this.updatedTile = aUpdatedTile;
  }

  @Override
  public void execute(AsyncTileSet aSet) {
    // An exception thrown here is caught by TileTask.run and reported to the listener as a failed
    // tile.
    aSet.getDelegateTileSet().updateTile(
        this.updatedTile, aSet.getExecutionMode(), request.getListener(), request.getUserObject());
  }
}
