package com.luciad.internal.view.gxy.tilecache;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * Abstract base class for executing an asynchronous task to load a tile from the source.
 * Instances of this class are used in {@link AsyncTileSource}.
 */
abstract class AsyncTileTask implements Runnable {

  private final WeakReference<AsyncTileSource> tileViewRef;
  protected final TileRequest request;
  private final TaskCanceller canceller;
  private boolean cancelled;
  private Future future;

  protected AsyncTileTask(WeakReference<AsyncTileSource> tileViewRef, CachedTileRequest<AsyncTileTask> request) {
    this.tileViewRef = tileViewRef;
    // The source must still be reachable here; its loader is kept so run can cancel everything
    // once the source has been collected.
    this.canceller = tileViewRef.get().loader;
    this.request = request;
  }

  /**
   * Must be called before cancel, which reads the future without a null check.
   */
  public synchronized void setFuture(Future future) {
    this.future = future;
  }

  /**
   * Attempts to cancel the associated task, if it is not completed yet.
   */
  public void cancel() {
    // Only the first call has effect. cancel(false) never interrupts a running load, so a task
    // that already started or finished has its tile cancelled in the delegate instead.
    Future f;
    synchronized (this) {
      if (cancelled) {
        return;
      }
      cancelled = true;
      f = this.future;
    }

    if (!f.cancel(false)) {
      // This means the task already started.
      AsyncTileSource tileSource = tileViewRef.get();
      if (tileSource != null) {
        dropFromCache(tileSource);
      }
    }
  }

  private void dropFromCache(AsyncTileSource tileSource) {
    tileSource.getDelegate().cancelTiles(request.getLevel(), request.getTileX(), request.getTileY(), request.getListener());
  }

  /**
   * Perform the load operation in the source; this method is run asynchronously.
   *
   * @param tileSource The tile source to use for loading the data.
   */
  protected abstract void performLoad(AsyncTileSource tileSource);

  @Override
  public void run() {
    // The source is held weakly; once it is collected no tile can load, so all pending requests of
    // the loader are cancelled.
    AsyncTileSource tileSource = tileViewRef.get();
    if (tileSource == null) {
      // the tile source is already gone, so cancel all remaining tasks.
      canceller.cancelAll();
      return;
    }
    // Checking cancelled upfront lowers the risk of trying to execute the load in a cancelled task
    synchronized (this) {
      if (cancelled) {
        return;
      }
    }
    try {
      performLoad(tileSource);
      // Re-check after the load: a cancel that lands while performLoad runs also makes the
      // delegate cancel the tile here.
      boolean c;
      synchronized (this) {
        c = cancelled;
      }
      if (c) {
        dropFromCache(tileSource);
      }
    } catch (Exception e) {
      if (AsyncTileSource.logger.isDebugEnabled()) {
        AsyncTileSource.logger.debug("Error during asynchronous operation", e);
      }
      // The listener is the cached request, so reporting the failure also removes the request from
      // its cache.
      request.getListener().tileFailed(request.getLevel(), request.getTileX(), request.getTileY(), e);
    }
  }

}
