/*
 * One-shot bridge from the asynchronous load callbacks to a blocking caller. Either callback
 * stores its outcome and releases the semaphore, and getResult waits for that permit.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;

import java.util.concurrent.Semaphore;

/**
 * TileFuture lets a caller block until a tile has been loaded or has failed.
 */
class TileFuture implements LoadListener {

  private VectorFeatureTile result;
  private Semaphore semaphore;
  private RuntimeException failure;

  public TileFuture() {
    this.semaphore = new Semaphore(0);
  }

  @Override
  public void onLoaded(TileIndex tileId, VectorFeatureTile tile) {
    result = tile;
    semaphore.release();
  }

  @Override
  public void onFailed(TileIndex tileId, RuntimeException ex) {
    this.failure = ex;
    semaphore.release();
  }

  public VectorFeatureTile getResult() {
    try {
      // An interrupt ends the wait and is rethrown as a RuntimeException in place of the result.
      semaphore.acquire();
    } catch (InterruptedException e) {
      failure = new RuntimeException(e);
    }

    if (failure != null) {
      throw failure;
    }

    return result;
  }
}
