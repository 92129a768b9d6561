package com.luciad.earth.tileset.util;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.internal.earth.tileset.util.TileRequest;
import com.luciad.internal.earth.tileset.util.TileRequestQueue;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.util.TLinThreadExecutorUtil;
import com.luciad.internal.util.TLinThreadFactory;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This tile set delegates all of its work to another tile set instance, but processes calls asynchronously. That is,
 * calls such as {@link #produceTile(ILcdEarthTileSetCoverage, int, long, long, ILcdGeoReference, TLcdEarthTileFormat, TLcdEarthTileOperationMode, ILcdEarthTileSetCallback, Object)}
 * will return immediately to the called, and will then asynchronously call the delegate tile set's <code>produceTile</code> method.
 * <p/>
 * Registered callbacks may be called on different threads than the thread that originally called <code>produceTile</code>.
 *
 * @see com.luciad.earth.tileset.ILcdEarthTileSet
 */
public class TLcdEarthAsynchronousTileSet extends ALcdEarthTileSetWrapper {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdEarthAsynchronousTileSet.class.getName());

  private final ExecutorService executorService;
  private final TileRequestQueue<TileTask> requestTracker = new TileRequestQueue<TileTask>();
  private final boolean shutdownExecutorServiceOnDispose;
  private final TileSetDisposer disposer;
  /**
   * Tasks hold only this weak reference, so queued work does not keep the tile set reachable; once
   * it is cleared, running tasks skip the delegate and dispose instead.
   */
  private final WeakReference<TLcdEarthAsynchronousTileSet> weakSelf = new WeakReference<TLcdEarthAsynchronousTileSet>(this);
  private TLcdEarthTileOperationMode delegateTileOperationMode = TLcdEarthTileOperationMode.PREFER_ASYNCHRONOUS;

  /**
   * Creates a tile set.
   *
   * @param aDelegate    The delegate tile set which it is enclosing
   * @param aDisplayName the name used for the background thread
   */
  public TLcdEarthAsynchronousTileSet(ILcdEarthTileSet aDelegate, String aDisplayName) {
    // One background thread by default, so asynchronous requests run one at a time.
    this(aDelegate, aDisplayName, 1);
  }

  /**
   * Creates a tile set.
   *
   * @param aDelegate    The delegate tile set which it is enclosing
   * @param aDisplayName the name used for the background thread
   * @param aNumThreads  the number of threads used for the background tile requests
   */
  public TLcdEarthAsynchronousTileSet(ILcdEarthTileSet aDelegate,
                                      String aDisplayName,
                                      int aNumThreads) {

    // Idle threads end after the alive time. The overflow queue accepts any number of requests but
    // warns once and cleans out cancelled entries when it grows large.
    this(aDelegate,
         //The threads created through the executor service terminate after being idle for the alive time.
         TLinThreadExecutorUtil.newBuilder()
             .aliveTime(10L)
             .threadCount(aNumThreads)
             .blockingQueue(new OverflowQueue())
             .logger(sLogger)
             .threadPriority(Thread.MIN_PRIORITY)
             .threadName(aDisplayName)
             .build()
    );
  }

  /**
   * Creates a tile set with a provided executor service
   *
   * @param aTileSet         the tile set that will be provided with tile reads/generates
   * @param aExecutorService the executor service that will be used for handling the requests
   */
  public TLcdEarthAsynchronousTileSet(ILcdEarthTileSet aTileSet, ExecutorService aExecutorService) {
    this(aTileSet, aExecutorService, true);
  }

  /**
   * Creates a tile set with a provided executor service
   *
   * @param aTileSet                       the tile set that will be provided with tile reads/generates
   * @param aExecutorService               the executor service that will be used for handling the requests
   * @param aShutdownExecutorServiceOnDispose <code>true</code> when the executor service will be shut down when the tile set is disposed, or <code>false</code> otherwise
   */
  public TLcdEarthAsynchronousTileSet(ILcdEarthTileSet aTileSet, ExecutorService aExecutorService, boolean aShutdownExecutorServiceOnDispose) {
    super(aTileSet);
    executorService = aExecutorService;
    shutdownExecutorServiceOnDispose = aShutdownExecutorServiceOnDispose;
    // The disposer holds no reference to this tile set, so it can still run from a task or from
    // finalization after this object is gone.
    disposer = new TileSetDisposer(executorService, shutdownExecutorServiceOnDispose, requestTracker);
  }

  /**
   * Returns whether the internal executor service will be shut down when this tile set is disposed.
   *
   * @return <code>true</code> the executor service will be shut down with this tile set is disposed, or <code>false</code> otherwise
   */
  public boolean isShutdownExecutorServiceOnDispose() {
    return shutdownExecutorServiceOnDispose;
  }

  /**
   * Sets the priority for newly create threads.
   *
   * @param aNewPriority The new thread priority. NOTE: only used for newly created threads.
   */
  public void setPriority(int aNewPriority) {
    // Only has an effect on a ThreadPoolExecutor whose factory is a TLinThreadFactory; for any
    // other executor the call is ignored.
    if (executorService instanceof ThreadPoolExecutor &&
        ((ThreadPoolExecutor) executorService).getThreadFactory() instanceof TLinThreadFactory) {
      ((TLinThreadFactory) ((ThreadPoolExecutor) executorService).getThreadFactory()).setPriority(aNewPriority);
    }
  }

  /**
   * Returns the priority for newly create threads.
   *
   * @return The new thread priority.
   */
  public int getPriority() {
    if (executorService instanceof ThreadPoolExecutor &&
        ((ThreadPoolExecutor) executorService).getThreadFactory() instanceof TLinThreadFactory) {
      return ((TLinThreadFactory) ((ThreadPoolExecutor) executorService).getThreadFactory()).getPriority();
    } else {
      // Returns one below the lowest valid thread priority, so callers can tell that the priority
      // is not known.
      return Math.min(Thread.MIN_PRIORITY, Thread.MAX_PRIORITY) - 1;
    }

  }

  /**
   * Sets the {@link TLcdEarthTileOperationMode} which is used during the asynchronous invocation of {@link ILcdEarthTileSet#produceTile}
   * on the wrapped tile set. The default is {@link TLcdEarthTileOperationMode#PREFER_ASYNCHRONOUS}. It can be configured to
   * another value, such as {@link TLcdEarthTileOperationMode#FORCE_SYNCHRONOUS} in case the wrapped tile set does not behave
   * well when producing tiles asynchronously.
   *
   * @param aDelegateTileOperationMode The mode which is used to produce tiles in the wrapped tile set
   */
  public void setDelegateTileOperationMode(TLcdEarthTileOperationMode aDelegateTileOperationMode) {
    delegateTileOperationMode = aDelegateTileOperationMode;
  }

  /**
   * Returns the {@link TLcdEarthTileOperationMode} which is used during the asynchronous invocation of {@link ILcdEarthTileSet#produceTile}
   * on the wrapped tile set.
   *
   * @return The mode which is used to produce tiles in the wrapped tile set
   */
  public TLcdEarthTileOperationMode getDelegateTileOperationMode() {
    return delegateTileOperationMode;
  }

  /*================================================================================================
   * Operations on the TileSet interface
   */
  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {

    // FORCE_SYNCHRONOUS runs on the calling thread and bypasses the request queue, so cancelTile
    // cannot find such requests.
    if (aMode.equals(TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS)) {
      super.produceTile(aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aMode, aCallback, aContext);
    } else {
      // Registering, setting the task and submitting happen under one lock, so a task is attached
      // to the request before another thread can look the request up.
      synchronized (requestTracker) {
        final TileRequestQueue.Request<TileTask> request = requestTracker.addProduceIfAbsent(
            aCoverage, aLevel, aTileX, aTileY, aGeoReference, aFormat, aCallback, aContext);

        // A null request means the queue did not add a new entry for this call, so nothing is
        // submitted.
        if (request != null) {
          TileTask produceTask = new ProduceTask(weakSelf, request);
          // The task is attached before submit so cancelTile finds it; the future is set after
          // submit, so the task also needs its own cancelled flag.
          request.set(produceTask);
          Future<?> future = executorService.submit(produceTask);
          produceTask.setFuture(future);
        }
      }
    }
  }

  @Override
  public void updateTile(ALcdEarthTile aEarthTile, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    if (aMode.equals(TLcdEarthTileOperationMode.FORCE_SYNCHRONOUS)) {
      super.updateTile(aEarthTile, aMode, aCallback, aContext);
    } else {
      synchronized (requestTracker) {
        final TileRequestQueue.Request<TileTask> request = requestTracker.addUpdateIfAbsent(aEarthTile, aCallback, aContext);

        if (request != null) {
          TileTask updateTask = new UpdateTask(weakSelf, request, aEarthTile);
          request.set(updateTask);
          Future<?> future = executorService.submit(updateTask);
          updateTask.setFuture(future);
        }
      }
    }
  }

  @Override
  public void cancelTile(int aLevel, long aTileX, long aTileY, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aGeoReference, TLcdEarthTileFormat aFormat, ILcdEarthTileSetCallback aCallback, Object aContext) {
    // Reads the tracker without taking its lock, which relies on cancelMatching being safe to call
    // alongside additions.
    Collection<TileRequestQueue.Request<TileTask>> requests = requestTracker.cancelMatching(
        aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aCallback, aContext);

    for (TileRequestQueue.Request<TileTask> request : requests) {
      // Each matching task is cancelled. If it is still queued, its future is cancelled; if it has
      // already started, the cancel is passed on to the delegate.
      request.get().cancel();
    }
  }

  @Override
  public void dispose() {
    // Cancels outstanding tasks before the weak reference is cleared, so queued tasks stop while
    // running ones can still reach the delegate to cancel.
    disposer.invoke();
    weakSelf.clear();
    super.dispose();
  }

  /*================================================================================================
   * Parts of this class that deal with actually producing the tiles.
   */

  private static abstract class TileTask implements Runnable {
    private final WeakReference<TLcdEarthAsynchronousTileSet> tileSetRef;
    private final TileSetDisposer disposer;
    protected final TileRequest request;
    private Future future;
    private boolean cancelled;

    protected TileTask(WeakReference<TLcdEarthAsynchronousTileSet> aTileSet, TileRequestQueue.Request<TileTask> aRequest) {
      tileSetRef = aTileSet;
      // Read through the weak reference while the caller still holds the tile set, so this never
      // sees null here.
      disposer = aTileSet.get().disposer;
      request = aRequest;
    }

    public synchronized void setFuture(Future aFuture) {
      future = aFuture;
    }

    /**
     * Idempotent: only the first call acts. Future.cancel(false) never interrupts a running
     * delegate call, so a task already running gets cancelTile on the delegate.
     */
    public void cancel() {
      final Future future;
      synchronized (this) {
        if (cancelled) {
          return;
        }

        cancelled = true;
        future = this.future;
      }

      // future can still be null if cancel runs between submit and setFuture; run then sees the
      // cancelled flag.
      if (future != null && !future.cancel(false)) {
        final TLcdEarthAsynchronousTileSet tileSet = tileSetRef.get();
        if (tileSet != null) {
          cancelDelegate(tileSet);
        }
      }
    }

    private void cancelDelegate(TLcdEarthAsynchronousTileSet aTileSet) {
      aTileSet.getDelegateTileSet().cancelTile(request.getLevel(), request.getTileX(), request.getTileY(),
                                               request.getCoverage(), request.getGeoReference(), request.getFormat(),
                                               request.getCallback(), request.getContext());
    }

    @Override
    public void run() {
      final TLcdEarthAsynchronousTileSet tileSet = tileSetRef.get();
      if (tileSet != null) {
        synchronized (this) {
          // Catches a cancel that arrived after the task was dequeued but before the delegate was
          // called.
          if (cancelled) {
            return;
          }
        }

        try {
          runDelegate(tileSet);

          //Delegate cancel(...) as well
          final boolean doCancelTile;
          // A cancel during runDelegate did not reach the delegate because the future had not
          // finished, so it is passed on here.
          synchronized (this) {
            doCancelTile = cancelled;
          }
          if (doCancelTile) {
            cancelDelegate(tileSet);
          }
        } catch (Exception e) {
          //Report this error as being a tile operation exception.
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Error during asynchronous operation", e);
          }
          // Failures are reported through the request's callback instead of escaping, so the
          // executor thread keeps running.
          TLinEarthTileSetUtil.reportTileOperationException(request.getCoverage(), request.getLevel(), request.getTileX(),
                                                            request.getTileY(), request.getGeoReference(),
                                                            request.getFormat(), request.getCallback(),
                                                            request.getContext(), e);
        }
      } else {
        // The tile set was collected without dispose, so this task releases the executor and
        // remaining requests.
        disposer.invoke();
      }
    }

    protected abstract void runDelegate(TLcdEarthAsynchronousTileSet aTileSet);
  }

  private static class ProduceTask extends TileTask {
    public ProduceTask(WeakReference<TLcdEarthAsynchronousTileSet> aTileSet, TileRequestQueue.Request<TileTask> aRequest) {
      super(aTileSet, aRequest);
    }

    @Override
    protected void runDelegate(TLcdEarthAsynchronousTileSet aTileSet) {
      // Uses the tile set's current delegate mode, read when the task runs and not when the
      // request was made.
      aTileSet.getDelegateTileSet().produceTile(request.getCoverage(), request.getLevel(),
                                                request.getTileX(), request.getTileY(), request.getGeoReference(),
                                                request.getFormat(), aTileSet.getDelegateTileOperationMode(), request.getCallback(),
                                                request.getContext());
    }
  }

  private static class UpdateTask extends TileTask {
    private final ALcdEarthTile tile;

    public UpdateTask(WeakReference<TLcdEarthAsynchronousTileSet> aTileSet, TileRequestQueue.Request<TileTask> aRequest, ALcdEarthTile aTile) {
      super(aTileSet, aRequest);
      tile = aTile;
    }

    @Override
    public void runDelegate(TLcdEarthAsynchronousTileSet aTileSet) {
      aTileSet.getDelegateTileSet().updateTile(tile, aTileSet.getDelegateTileOperationMode(),
                                               request.getCallback(), request.getContext());
    }
  }

  private static class OverflowQueue extends LinkedBlockingQueue<Runnable> {
    private final AtomicBoolean overflowWarned = new AtomicBoolean(false);
    /**
     * Only a warning threshold, not a capacity; the queue is unbounded, so offer never rejects
     * work.
     */
    private final AtomicInteger allowedSize = new AtomicInteger(2000);

    public OverflowQueue() {
    }

    @Override
    public void put(Runnable e) throws InterruptedException {
      super.put(e);
      checkOverflow();
    }

    @Override
    public boolean offer(Runnable e, long timeout, TimeUnit unit) throws InterruptedException {
      boolean ret = super.offer(e, timeout, unit);
      checkOverflow();
      return ret;
    }

    @Override
    public boolean offer(Runnable e) {
      boolean ret = super.offer(e);
      checkOverflow();
      return ret;
    }

    @Override
    public boolean add(Runnable e) {
      boolean ret = super.add(e);
      checkOverflow();
      return ret;
    }

    private void checkOverflow() {
      int size = size();
      int overflowSize = allowedSize.get();
      if (size > overflowSize) {
        final Iterator<Runnable> it = iterator();
        while (it.hasNext()) {
          final Runnable runnable = it.next();
          // Executor submit wraps tasks in FutureTask, so cancelled entries can be dropped here
          // instead of being left until a worker takes them.
          if (runnable instanceof Future) {
            @SuppressWarnings("unchecked")
            Future future = (Future) runnable;
            if (future.isCancelled()) {
              it.remove();
              size--;
            }
          }
        }

        if (size > overflowSize) {
          if (!overflowWarned.get()) {
            // compareAndSet lets only one thread log the warning when several overflow at once.
            if (overflowWarned.compareAndSet(false, true)) {
              sLogger.warn("Queue overflow. Will not warn again.");
            }
          }
          // Raises the threshold to the current size or by a quarter, whichever is larger. For
          // example, 2000 with 2100 queued gives 2500.
          growAllowedSize(overflowSize, Math.max(size, overflowSize * 5 / 4));
        }
      }
    }

    private void growAllowedSize(int aOldValue, int aNewValue) {
      // Retries only while the stored value is below the target, so a concurrent larger increase
      // is never lowered.
      while (aOldValue < aNewValue && !allowedSize.compareAndSet(aOldValue, aNewValue)) {
        aOldValue = allowedSize.get();
      }
      if (sLogger.isDebugEnabled() && aOldValue < aNewValue) {
        sLogger.debug("Increased allowed queue size to " + aNewValue + " requests");
      }
    }
  }

  private static class TileSetDisposer {
    private final ExecutorService executorService;
    private final boolean shutdownOnDispose;
    private final TileRequestQueue<TileTask> requestTracker;

    public TileSetDisposer(ExecutorService aService, boolean aShutdownExecutorServiceOnDispose, TileRequestQueue<TileTask> aRequestTracker) {
      executorService = aService;
      shutdownOnDispose = aShutdownExecutorServiceOnDispose;
      requestTracker = aRequestTracker;
    }

    public void invoke() {
      if (shutdownOnDispose) {
        // shutdown lets already queued tasks run; they return early because their cancelled flag
        // has been set.
        executorService.shutdown();
      }
      final Collection<TileRequestQueue.Request<TileTask>> all = requestTracker.removeAllRequests();
      for (TileRequestQueue.Request<TileTask> request : all) {
        final TileTask tileTask = request.get();
        if (tileTask != null) {
          tileTask.cancel();
        }
      }
    }

    @Override
    protected void finalize() throws Throwable {
      invoke();
      super.finalize();
    }
  }
}
