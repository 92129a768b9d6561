/*
 * Loads one tile by passing the request's coordinates and listener to the delegate TileSource of
 * the AsyncTileSource, after run has checked that the task is not cancelled.
 */
package com.luciad.internal.view.gxy.tilecache;

import java.lang.ref.WeakReference;

/**
 * Task to load a tile using the delegate tile source
 */
class TileLoadTask extends AsyncTileTask {

  public TileLoadTask(WeakReference<AsyncTileSource> tileViewRef, CachedTileRequest<AsyncTileTask> request) {
    super(tileViewRef, request);
  }

  @Override
  protected void performLoad(AsyncTileSource tileSource) {
    TileSource delegate = tileSource.getDelegate();
    delegate.requestTile(
        request.getLevel(), request.getTileX(), request.getTileY(),
        request.getListener(), false
    );
  }

}
