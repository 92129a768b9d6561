package com.luciad.internal.format.tiled3d.pointcloudstore;

import com.luciad.fusion.tilestore.TileStatus;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.tilestore.coverage.CoverageStoreListener;

/**
 * Forwards coverage store events to the store's listener and counts newly created tiles per level.
 */
class TileStoreListener implements CoverageStoreListener {

  private final TileIndex ti;
  final PointCloudTileStore store;

  TileStoreListener(PointCloudTileStore store, TileIndex ti) {
    this.store = store;
    this.ti = ti;
  }

  public void onFinished() {
    store.listener.onFinished();
  }

  public void onStatus(TileStatus status) {
    store.listener.onStatus(status);
    if (status == TileStatus.NEW_TILE) {
      // Locks on the shared array, because concurrent writes may finish on several threads.
      synchronized (store.storeInfo.getTilesPerLevel()) {
        store.storeInfo.getTilesPerLevel()[ti.getLevel()]++;
      }
    }
  }

  public void onError(Throwable throwable) {
    store.listener.onError(throwable);
  }
}
