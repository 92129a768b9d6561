/*
 * Runs one tile load: it hands the request's output grid, format and reference, together with the
 * tile key, to the loader, asking for grid data with the loader as callback. Request and key
 * references are dropped afterwards; cancel does nothing and the task is never deferred.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.CancellableTask;
import com.luciad.internal.earth.tiles.TileIndex3;

class TileLoadTask implements CancellableTask {
  private TileIndex3 tileKey;
  private TileRequestContext request;

  final TileLoader loader;

  public TileLoadTask(TileLoader loader, TileRequestContext request, TileIndex3 tileKey) {
    this.loader = loader;
    this.request = request;
    this.tileKey = tileKey;
  }

  @Override
  public void run() {
    loader.produceTile(request.outputGrid, tileKey, request.outputFormat, request.reference, CoverageLookup.GRID_FORMAT, loader.listener, loader, loader.key.getUserData());

    // Releases the request and key references once the load has been started.
    request = null;
    tileKey = null;
  }

  @Override
  public void cancel() {
  }

  @Override
  public boolean isDeferred() {
    return false;
  }
}
