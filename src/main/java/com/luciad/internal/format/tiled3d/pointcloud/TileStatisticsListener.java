/*
 * Counts tile-store write results, created and replaced separately, and logs both totals each time
 * either count reaches a multiple of 1000: created at debug level, replaced at info level. Events
 * with other codes are ignored, and onCompleted and onError do nothing.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tilestore.ALfnTileStore;

public class TileStatisticsListener {

  final AbstractTileStore owner;
  /**
   * Both counters are plain ints updated without synchronization.
   */
  int createdCount;
  int replacedCount;

  public TileStatisticsListener(AbstractTileStore store) {
    owner = store;
    createdCount = 0;
    replacedCount = 0;
  }

  public void onCompleted() {

  }

  public void handleEvent(ALfnTileStore.WriteResult event) {
    if (event.getCode() == ALfnTileStore.Result.Code.CREATED) {
      createdCount++;
      if (createdCount % 1000 == 0) {
        AbstractTileStore.log.debug("Tiles created: " + createdCount + ". Tiles replaced: " + replacedCount);
      }
    } else if (event.getCode() == ALfnTileStore.Result.Code.PUT) {
      replacedCount++;
      if (replacedCount % 1000 == 0) {
        AbstractTileStore.log.info("Tiles created: " + createdCount + ". Tiles replaced: " + replacedCount);
      }
    }
  }

  public void onError(Throwable e) {

  }

  public void onNext(Object event) {
    // Only ALfnTileStore.WriteResult events are expected; any other type fails the cast.
    handleEvent((ALfnTileStore.WriteResult) event);
  }
}
