/*
 * Handles each tile write outcome: every result goes to the store's stats, and a newly created
 * tile raises its level's count in the shared metadata.
 */
package com.luciad.internal.format.tiled3d.pointcloudstore;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.fusion.tiling.TileIndex;

/**
 * Forwards coverage store write results to the store's statistics listener and counts newly
 * created tiles per level.
 */
class TileStoreListener implements ILfnCallback<ALfnTileStore.WriteResult> {

  private final TileIndex ti;
  final PointCloudTileStore store;

  TileStoreListener(PointCloudTileStore store, TileIndex ti) {
    this.store = store;
    this.ti = ti;
  }

  @Override
  public void completed(ALfnTileStore.WriteResult status) {
    // Only a CREATED code changes the count; other results only reach stats.
    store.stats.onNext(status);
    if (status.getCode() == ALfnTileStore.Result.Code.CREATED) {
      // Listeners for different tiles share one array, so the lock makes each increment atomic.
      synchronized (store.storeInfo.getTilesPerLevel()) {
        store.storeInfo.getTilesPerLevel()[ti.getLevel()]++;
      }
    }
    store.stats.onCompleted();
  }

  @Override
  public void threw(Throwable throwable) {
    // A failed write leaves the per-level counts unchanged.
    store.stats.onError(throwable);
  }
}
