package com.luciad.internal.view.gxy.tilecache;

import java.lang.ref.WeakReference;

/**
 * Class to perform a tile request asynchronously for a given tile
 */
class TileUpdateTask extends AsyncTileTask {

  private final Tile tile;

  public TileUpdateTask(WeakReference<AsyncTileSource> tileViewRef, CachedTileRequest<AsyncTileTask> request, Tile tile) {
    super(tileViewRef, request);
    this.tile = tile;
  }

  /**
   * Requests data for an existing tile rather than by coordinates; the cached request is the
   * listener, so completion removes it from its cache.
   */
  @Override
  public void performLoad(AsyncTileSource tileSource) {
    TileSource delegate = tileSource.getDelegate();
    delegate.requestTileAt(tile, request.getListener(), false);
  }

}
