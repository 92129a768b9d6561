package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.util.ILfnCallback;

import java.util.concurrent.Future;

/**
 * A base class for all indexed tile tasks. This class contains the shared data among all indexed tile tasks and sets the opening as the initial phase.
 */
abstract class IndexedTileTask<R, C extends ILfnCallback<R>> extends PhasedTileTask<R, C> {

  protected final TileContainer container;
  protected final int fIndex;
  protected final TLinFileSystemTileRepositorySamplers fSamplers;
  /**
   * Set before the first phase is submitted, so a duration taken from it includes time spent
   * queued. It is volatile because later phases read it on other threads.
   */
  protected volatile long startNanos;

  protected IndexedTileTask(C aCallback, TileContainer aContainer, int aIndex, LifeCycleExecutor aExecutor, TLinFileSystemTileRepositorySamplers aSamplers, String aName) {
    super(aCallback, aExecutor, TaskPhase.OPENING, aName);
    this.container = aContainer;
    this.fIndex = aIndex;
    this.fSamplers = aSamplers;
  }

  @Override
  public Future<R> startTask() {
    startNanos = System.nanoTime();
    return super.startTask();
  }

}
