/*
 * Base for tile tasks that start in the OPENING state and hold the storage, its index and the
 * metrics they report to; the start time is taken when the future is requested.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.util.FusionCallback;
import java.util.concurrent.Future;

/**
 * Base class for tasks that run against a {@link TileStorage}.
 */
abstract class StateMachineTask<R, C extends FusionCallback<R>> extends AbstractTileLoader<R, C> {

  protected final TileStorage storage;
  protected final int storageIndex;
  protected final TileContainerMetrics monitor;
  protected volatile long startNanos;

  protected StateMachineTask(C callback, TileStorage storage, int storageIndex, RequestScheduler scheduler, TileContainerMetrics monitor, String type) {
    super(callback, scheduler, TaskState.OPENING, type);
    this.storage = storage;
    this.storageIndex = storageIndex;
    this.monitor = monitor;
  }

  @Override
  public Future<R> getFuture() {
    // Set on every call, so the start time reflects the latest request, not construction.
    this.startNanos = System.nanoTime();
    return super.getFuture();
  }
}
