/*
 * Queued task that, when the executor runs it, asks the wrapped TileSet to produce the requested
 * tile.
 */
package com.luciad.earth.tileset.async;

import com.luciad.internal.earth.tiles.TileRequest;

import java.lang.ref.WeakReference;

class ProduceTask extends TileTask {
  public ProduceTask(WeakReference<AsyncTileSet> aSetRef, TileRequest<TileTask> aRequest) {
    super(aSetRef, aRequest);
  }

  @Override
  protected void execute(AsyncTileSet aSet) {
    // Reads the owner's execution mode when the task runs, not when it was queued.
    aSet.getDelegateTileSet().produceTile( request.getCoverage(), request.getLevel(), request.getRow(), request.getColumn(), request.getGeoReference(), request.getTileDescriptor(),
      aSet.getExecutionMode(), request.getListener(), request.getUserObject());
  }
}
