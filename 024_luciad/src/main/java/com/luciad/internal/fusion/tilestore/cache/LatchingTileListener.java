/*
 * Lets one caller block on a single tile load: a loaded tile lands in the shared reference, and
 * either outcome counts the latch down so the waiter resumes.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiles.TileId;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class LatchingTileListener implements TileLoadListener {
  final AtomicReference result;
  final CountDownLatch latch;
  final VectorCoverageModel owner;

  LatchingTileListener(VectorCoverageModel owner, AtomicReference aResult, CountDownLatch aLatch) {
    this.owner = owner;
    result = aResult;
    latch = aLatch;
  }

  @Override
  public void onTileLoaded(TileId aTileId, VectorTile aTile) {
    result.set(aTile);
    latch.countDown();
  }

  @Override
  public void onTileError(TileId aTileId, RuntimeException aRuntimeException) {
    // The reference is left untouched here, so the waiter sees no tile and the error is only
    // logged.
    VectorCoverageModel.LOG.warn("Error retrieving tile " + aTileId, aRuntimeException);
    latch.countDown();
  }
}
