/*
 * Stops the loading tied to one request cache: cancelAll empties the shared TileRequestCache and
 * cancels each task attached to a removed request. AsyncTileTask.run calls it once its tile source
 * is gone, and finalize calls it when this canceller is collected.
 */
package com.luciad.internal.view.gxy.tilecache;

import java.util.Collection;
import java.util.concurrent.ExecutorService;

/**
 * Helper class to cancel all associated tile requests.
 */
class TaskCanceller {

  private final ExecutorService executor;
  /**
   * When false the executor is shared, so cancelAll leaves it running.
   */
  private final boolean ownsExecutor;
  private final TileRequestCache<AsyncTileTask> requests;


  public TaskCanceller(ExecutorService executor, boolean ownsExecutor, TileRequestCache<AsyncTileTask> requests) {
    this.executor = executor;
    this.ownsExecutor = ownsExecutor;
    this.requests = requests;
  }

  public void cancelAll() {
    if (ownsExecutor) {
      executor.shutdown();
    }
    Collection<CachedTileRequest<AsyncTileTask>> removes = requests.removeAll();
    for (CachedTileRequest<AsyncTileTask> r : removes) {
      // the task is null if none was assigned to the request
      AsyncTileTask task = r.get();
      if (task != null) {
        task.cancel();
      }
    }
  }

  @Override
  protected void finalize() throws Throwable {
    cancelAll();
    super.finalize();
  }
}
