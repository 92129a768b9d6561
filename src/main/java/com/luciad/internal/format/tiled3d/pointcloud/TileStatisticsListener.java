package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tilestore.TileWriteResult;
import com.luciad.internal.fusion.tilestore.coverage.ProgressObserver;

/**
 * Counts tile write results and logs a running total every 1000 creations (debug) or replacements
 * (info).
 */
public class TileStatisticsListener implements ProgressObserver {

  final AbstractTileStore owner;
  int createdCount;
  int replacedCount;

  public TileStatisticsListener(AbstractTileStore store) {
    owner = store;
    createdCount = 0;
    replacedCount = 0;
  }

  @Override
  public void onCompleted() {

  }

  public void handleEvent(TileWriteResult event) {
    if (event == TileWriteResult.CREATED) {
      createdCount++;
      if (createdCount % 1000 == 0) {
        AbstractTileStore.log.debug("Tiles created: " + createdCount + ". Tiles replaced: " + replacedCount);
      }
    } else if (event == TileWriteResult.REPLACED) {
      replacedCount++;
      if (replacedCount % 1000 == 0) {
        AbstractTileStore.log.info("Tiles created: " + createdCount + ". Tiles replaced: " + replacedCount);
      }
    }
  }

  @Override
  public void onError(Throwable e) {

  }

  @Override
  public void onNext(Object event) {
    // Only TileWriteResult events are expected; any other type fails the cast.
    handleEvent((TileWriteResult) event);
  }
}
