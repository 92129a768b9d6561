/*
 * Stops an AsyncTileSet's work by shutting down its executor when owned, then cancelling the task
 * of every recorded request. It is called by dispose, by finalize, and by a task whose owner was
 * collected.
 */
package com.luciad.earth.tileset.async;

import com.luciad.internal.earth.tiles.TileRequest;
import com.luciad.internal.earth.tiles.TileRequestQueue;

import java.util.concurrent.ExecutorService;

class TaskShutdown {
  private final ExecutorService executor;
  private final boolean ownsExecutor;
  private final TileRequestQueue<TileTask> requests;

  public TaskShutdown(ExecutorService executor, boolean ownsExecutor, TileRequestQueue<TileTask> requests) {
    this.executor = executor;
    this.ownsExecutor = ownsExecutor;
    this.requests = requests;
  }

  public void cancelAll() {
    if (ownsExecutor) {
      executor.shutdown();
    }

    // ExecutorService.shutdown still lets already submitted tasks run, so each task is cancelled
    // as well.
    for (TileRequest<TileTask> request : requests.getAllRequests()) {
      TileTask task = request.get();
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
