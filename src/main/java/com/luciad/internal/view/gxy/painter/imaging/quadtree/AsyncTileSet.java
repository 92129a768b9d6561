/*
 * Moves tile production and tile updates of a wrapped tile set onto an executor, or calls the
 * delegate synchronously when disabled or when the caller asks for synchronous work. A request
 * goes through a TileRequestCache, and only a returned new request gets a ProduceTask or
 * UpdateTask that is stored in it and submitted. Tasks reach the set through a weak reference and
 * share a DisposeHandler, which cancels every tracked request on dispose, on finalization, or when
 * a task finds the set gone.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.internal.view.gxy.painter.imaging.quadtree.TileRequestCache.TileRequest;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AsyncTileSet extends DelegatingTileSet {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AsyncTileSet.class.getName());

  private final ExecutorService executorService;
  /**
   * Tracks outstanding requests by tile and callback; its monitor also guards the lookup, task
   * attachment and submission in produceTile and updateTile.
   */
  private final TileRequestCache<AsyncTask> requestTracker = new TileRequestCache<AsyncTask>();
  private final DisposeHandler disposeHandler;
  /**
   * Tasks hold this weak reference rather than the set, so queued work does not keep the set
   * reachable; after dispose clears it, a task that starts runs the dispose handler and returns.
   */
  private final WeakReference<AsyncTileSet> selfRef = new WeakReference<AsyncTileSet>(this);

  /**
   * Starts false, so every request runs synchronously on the caller's thread until
   * setEnabled(true) is called.
   */
  private boolean enabled;

  public AsyncTileSet(ILinQuadTreeTileSet aTileSet, ExecutorService aExecutorService, boolean aShutDownExecutorServiceOnDispose) {
    super(aTileSet);
    executorService = aExecutorService;
    disposeHandler = new DisposeHandler(executorService, aShutDownExecutorServiceOnDispose, requestTracker);
  }

  public void setEnabled(boolean aEnabled) {
    this.enabled = aEnabled;
  }

  public void produceTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
    if (!enabled || !aAsynchronous) {
      super.produceTile(aLevel, aTileX, aTileY, aCallback, false);
      return;
    }

    synchronized (requestTracker) {
      // A null result means no new task is needed for this tile and callback, so nothing is
      // submitted.
      TileRequest<AsyncTask> request = requestTracker.produceIfAbsent(aLevel, aTileX, aTileY, aCallback);
      if (request != null) {
        AsyncTask produceTask = new ProduceTask(selfRef, request);
        request.set(produceTask);
        // The future is stored only after submit returns; a cancel arriving earlier sees no future
        // and just sets the cancelled flag, which run checks before and after executing.
        Future<?> future = executorService.submit(produceTask);
        produceTask.setFuture(future);
      }
    }
  }

  public void updateTile(TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous) {
    if (!enabled || !aAsynchronous) {
      super.updateTile(aTile, aCallback, false);
      return;
    }

    synchronized (requestTracker) {
      TileRequest<AsyncTask> request = requestTracker.updateIfAbsent(aTile, aCallback);
      if (request != null) {
        AsyncTask updateTask = new UpdateTask(selfRef, request, aTile);
        request.set(updateTask);
        Future<?> future = executorService.submit(updateTask);
        updateTask.setFuture(future);
      }
    }
  }

  public void cancelTile(int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback) {
    // Removes the matching requests from the tracker and cancels the task attached to each; a task
    // that already started is also cancelled on the delegate.
    Collection<TileRequest<AsyncTask>> requests = requestTracker.cancel(aLevel, aTileX, aTileY, aCallback);
    for (TileRequest<AsyncTask> request : requests) {
      request.get().cancel();
    }
  }

  public void dispose() {
    disposeHandler.invoke();
    selfRef.clear();
    super.dispose();
  }

  /**
   * Runnable for one request that makes the synchronous delegate call on an executor thread,
   * coordinating cancellation through a flag and the future under the task's own monitor.
   */
  private static abstract class AsyncTask implements Runnable {

    private final WeakReference<AsyncTileSet> tileSetRef;
    private final DisposeHandler disposeHandler;
    protected final QuadTreeTileRequest request;
    private Future future;
    private boolean cancelled;

    protected AsyncTask(WeakReference<AsyncTileSet> aTileSet, TileRequest<AsyncTask> aRequest) {
      tileSetRef = aTileSet;
      disposeHandler = aTileSet.get().disposeHandler;
      request = aRequest;
    }

    public synchronized void setFuture(Future aFuture) {
      this.future = aFuture;
    }

    /**
     * Only the first call acts; cancel(false) never interrupts a task that is already running.
     */
    public void cancel() {
      Future future;
      synchronized (this) {
        if (cancelled) {
          return;
        }
        cancelled = true;
        future = this.future;
      }
      if (future == null || future.cancel(false)) {
        // Task was cancelled before it ran, or was never submitted because its submit was rejected.
        return;
      }
      // The task may already be running or done, so cancel the tile on the delegate as well.
      AsyncTileSet tileSet = tileSetRef.get();
      if (tileSet != null) {
        cancelOn(tileSet);
      }
    }

    private void cancelOn(AsyncTileSet aTileSet) {
      aTileSet.getDelegate().cancelTile(request.getLevel(), request.getTileX(), request.getTileY(), request.getCallback());
    }

    /**
     * If the set was collected or disposed, the shared handler cancels whatever is still tracked
     * and nothing is produced.
     */
    public void run() {
      AsyncTileSet tileSet = tileSetRef.get();
      if (tileSet == null) {
        disposeHandler.invoke();
        return;
      }

      synchronized (this) {
        if (cancelled) {
          // Cancelled before the task started.
          return;
        }
      }

      try {
        execute(tileSet);

        boolean doCancelTile;
        synchronized (this) {
          doCancelTile = cancelled;
        }
        // Cancelled while executing: cancel the tile on the delegate again.
        if (doCancelTile) {
          cancelOn(tileSet);
        }
      }
      catch (Exception e) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Error during asynchronous operation", e);
        }
        request.getCallback().tileNotAvailable(request.getLevel(), request.getTileX(), request.getTileY(), e);
      }
    }

    protected abstract void execute(AsyncTileSet aTileSet);
  }

  private static class ProduceTask extends AsyncTask {
    public ProduceTask(WeakReference<AsyncTileSet> aTileSet, TileRequest<AsyncTask> aRequest) {
      super(aTileSet, aRequest);
    }

    @Override
    protected void execute(AsyncTileSet aTileSet) {
      aTileSet.getDelegate().produceTile(request.getLevel(), request.getTileX(), request.getTileY(), request.getCallback(), false);
    }
  }

  private static class UpdateTask extends AsyncTask {
    private final TLinQuadTreeTile tile;

    public UpdateTask(WeakReference<AsyncTileSet> aTileSet, TileRequest<AsyncTask> aRequest, TLinQuadTreeTile aTile) {
      super(aTileSet, aRequest);
      tile = aTile;
    }

    @Override
    public void execute(AsyncTileSet aTileSet) {
      aTileSet.getDelegate().updateTile(tile, request.getCallback(), false);
    }
  }

  /**
   * Holds no reference to the tile set itself, so tasks and the finalizer can still use it after
   * the set is gone.
   */
  private static class DisposeHandler {

    private final ExecutorService executorService;
    private final boolean shutdownExecutorOnDispose;
    private final TileRequestCache<AsyncTask> requestTracker;

    public DisposeHandler(ExecutorService aService, boolean aShutdownExecutorServiceOnDispose, TileRequestCache<AsyncTask> aRequestTracker) {
      executorService = aService;
      shutdownExecutorOnDispose = aShutdownExecutorServiceOnDispose;
      requestTracker = aRequestTracker;
    }

    public void invoke() {
      if (shutdownExecutorOnDispose) {
        // shutdown refuses new submissions without stopping tasks already queued or running; the
        // loop below cancels the tracked ones.
        executorService.shutdown();
      }

      // Cancel every pending request
      Collection<TileRequest<AsyncTask>> iterator = requestTracker.removeAll();
      for (TileRequest<AsyncTask> request : iterator) {
        AsyncTask tileTask = request.get();
        // A request may have no task attached, so null entries are skipped.
        if (tileTask != null) {
          tileTask.cancel();
        }
      }
    }

    /**
     * Runs the same cleanup when the handler becomes unreachable, covering a set that was never
     * disposed.
     */
    protected void finalize() throws Throwable {
      invoke();
      super.finalize();
    }
  }
}
