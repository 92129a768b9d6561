package com.luciad.internal.format.raster;

import com.luciad.util.BufferSegment2;

import java.util.concurrent.CountDownLatch;

/**
 * Keeps track of the loading of a tile.
 * This class can be in three states:
 * - loading is true: the tile just requested, await() may be called
 * - loading is false and complete is true: the tile is completely loaded
 * - loading is false and complete is false: a tile has been requested for loading earlier, but the result was not complete yet
 */
class TileLoadState {
  private BufferSegment2 tile;
  /**
   * Null until startLoading(). Each load gets a fresh latch, so threads released by an earlier
   * load stay released.
   */
  private CountDownLatch loadLatch;
  private boolean complete;

  public TileLoadState() {
  }

  public void startLoading() {
    loadLatch = new CountDownLatch(1);
  }
  
  /**
   * The tile and its completeness are set before the count-down, so a thread woken from await()
   * sees this load's result.
   */
  public void finishLoading(BufferSegment2 aTile, boolean aComplete) {
    tile = aTile;
    complete = aComplete;
    loadLatch.countDown();
  }

  public void await() throws InterruptedException {
    loadLatch.await();
  }

  /**
   * True if a tile is available and it is still valid.
   */
  public boolean isValid() {
    return tile != null && tile.isValid();
  }

  /**
   * True in the period between startLoading() and finishLoading()
   */
  public boolean isLoading() {
    // False before the first startLoading() and after finishLoading().
    return loadLatch != null && loadLatch.getCount() != 0;
  }

  public BufferSegment2 getTile() {
    return tile;
  }

  public boolean isComplete() {
    return complete;
  }
}
