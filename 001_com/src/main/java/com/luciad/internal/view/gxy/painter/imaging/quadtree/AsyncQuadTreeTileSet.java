/*
 * Runs tile produce and update requests of a wrapped quad tree tile set on an executor service
 * when the caller asks for asynchronous work, and calls the delegate directly otherwise. Each
 * asynchronous request is registered in a RequestTracker, wrapped in a ProduceTask or UpdateTask
 * and submitted. The tracker links requests to their tasks, so cancelTile and dispose can find and
 * cancel them. Tasks reach the tile set only through a weak reference, so queued work does not
 * keep it alive. A task that finds the tile set gone runs the shared TileTaskDisposer, which
 * cancels tracked tasks and can shut the executor down.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * An {@link ILinQuadTreeTileSet} that allows for asynchronous execution of tasks.
 * The underlying delegate is used to fulfill the requests.
 */
public class AsyncQuadTreeTileSet extends ALinQuadTreeTileSetDelegate {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger( AsyncQuadTreeTileSet.class.getName() );

  private final ExecutorService executorService;
  /**
   * The request methods lock on this tracker; it maps level, tile coordinates and callback to
   * tracked requests, and each tracked request holds its task through set().
   */
  private final RequestTracker<TileTask> requestTracker = new RequestTracker<>();

  /**
   * Holds only the executor, the shutdown flag and the tracker, not the tile set, so tasks can
   * keep it while the tile set itself is collected.
   */
  private final TileTaskDisposer disposer;
  /*
   The TileSet is wrapped in a weak reference, so that there are no hard references from the tasks submitted
   to the executor service.
  */
  private final WeakReference<AsyncQuadTreeTileSet> selfReference = new WeakReference<>( this );

  /**
   * Creates a tile set that executes asynchronous produce and update requests of the delegate
   * using the given <code>ExecutorService</code>.
   *
   * @param aTileSet the delegate
   * @param aExecutorService the threads where the delegate operations are executed
   * @param aAlsoShutDownExecutorServiceOnDispose {@code true} if the executor service
   *                                           should be shut down as well upon dispose
   */
  public AsyncQuadTreeTileSet( ILinQuadTreeTileSet aTileSet, ExecutorService aExecutorService, boolean aAlsoShutDownExecutorServiceOnDispose ) {
    super( aTileSet );
    executorService = aExecutorService;
    disposer = new TileTaskDisposer(
        executorService,
        aAlsoShutDownExecutorServiceOnDispose,
        requestTracker
    );
  }

  @Override
  public void produceTile( int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous ) {
    if ( !aAsynchronous ) {
      super.produceTile( aLevel, aTileX, aTileY, aCallback, false );
    }
    else {
      // The lock covers registering, linking and submitting, so a concurrent cancelTile sees
      // either no request or one that already holds its task; a cancel that arrives before
      // setFuture only sets the flag, which run() checks.
      synchronized ( requestTracker ) {
        RequestTracker.TrackedRequest<TileTask> trackedRequest = requestTracker.addRequest( aLevel, aTileX, aTileY, aCallback );
        // No task is created or submitted when addRequest returns null.
        if ( trackedRequest != null ) {
          TileTask produceTask = new ProduceTask( selfReference, trackedRequest );
          trackedRequest.set( produceTask );
          Future<?> future = executorService.submit( produceTask );
          produceTask.setFuture( future );
        }
      }
    }
  }

  @Override
  public void updateTile( TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback, boolean aAsynchronous ) {
    if ( !aAsynchronous ) {
      super.updateTile( aTile, aCallback, false );
    }
    else {
      synchronized ( requestTracker ) {
        RequestTracker.TrackedRequest<TileTask> trackedRequest = requestTracker.addRequest( aTile, aCallback );
        if ( trackedRequest != null ) {
          TileTask updateTask = new UpdateTask( selfReference, trackedRequest, aTile );
          trackedRequest.set( updateTask );
          Future<?> future = executorService.submit( updateTask );
          updateTask.setFuture( future );
        }
      }
    }
  }

  /**
   * Cancels each tracked task for this tile and callback; tracked requests without a task are
   * skipped.
   */
  @Override
  public void cancelTile( int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback ) {
    synchronized ( requestTracker ) {
      Collection<RequestTracker.TrackedRequest<TileTask>> trackedRequests = requestTracker.getRequests( aLevel, aTileX, aTileY, aCallback );
      for ( RequestTracker.TrackedRequest<TileTask> trackedRequest : trackedRequests ) {
        TileTask tileTask = trackedRequest.get();
        if ( tileTask != null ) {
          tileTask.cancel();
        }
      }
    }
  }

  @Override
  public void dispose() {
    // Outstanding tasks are cancelled first, then the self reference is cleared, so tasks still
    // queued find no tile set and only rerun the disposer instead of calling the delegate.
    disposer.invoke();
    selfReference.clear();
    super.dispose();
  }

  /**
   * Base of the queued work: it holds the request, a weak path to the tile set and a cancelled
   * flag that is guarded by the task's own monitor.
   */
  private static abstract class TileTask implements Runnable {

    private final WeakReference<AsyncQuadTreeTileSet> tileSetReference;
    private final TileTaskDisposer disposer;

    protected final TileRequest request;
    private Future future;
    private boolean cancelled;

    protected TileTask( WeakReference<AsyncQuadTreeTileSet> aTileSet, RequestTracker.TrackedRequest<TileTask> aRequest ) {
      tileSetReference = aTileSet;
      // The referent is live here because tasks are built inside produceTile and updateTile of
      // that tile set; the disposer is kept strongly so run() can still clean up after the tile
      // set is gone.
      disposer = aTileSet.get().disposer;
      request = aRequest;
    }

    public synchronized void setFuture( Future aFuture ) {
      future = aFuture;
    }

    /**
     * Only the first call acts; Future.cancel(false) does not interrupt a delegate call that is
     * already running.
     */
    public void cancel() {
      Future currentFuture;
      synchronized ( this ) {
        if ( cancelled ) {
          return;
        }
        cancelled = true;
        currentFuture = future;
      }
      // False means the future can no longer be cancelled, typically because the task has
      // completed, so the request is cancelled on the delegate instead.
      // Without a future the task has not been submitted yet, or its submit was rejected; run()
      // sees the flag and does nothing.
      if ( currentFuture != null && !currentFuture.cancel( false ) ) {
        AsyncQuadTreeTileSet tileSet = tileSetReference.get();
        if ( tileSet != null ) {
          cancelOnTileSet( tileSet );
        }
      }
    }

    private void cancelOnTileSet( AsyncQuadTreeTileSet aTileSet ) {
      aTileSet.getDelegate().cancelTile(
          request.getLevel(),
          request.getTileX(),
          request.getTileY(),
          request.getCallback()
      );
    }

    @Override
    public void run() {
      AsyncQuadTreeTileSet tileSet = tileSetReference.get();
      if ( tileSet != null ) {
        // A task cancelled before it starts returns without touching the delegate.
        synchronized ( this ) {
          if ( cancelled ) {
            return;
          }
        }
        try {
          runOnTileSet( tileSet );
          boolean doCancelTile;
          // A cancel that arrived while the delegate was working is passed on to the delegate's
          // cancelTile for the same tile and callback once the call returns.
          synchronized ( this ) {
            doCancelTile = cancelled;
          }
          if ( doCancelTile ) {
            cancelOnTileSet( tileSet );
          }
        }
        catch ( Exception exception ) {
          // Failures go to the request's callback as an unavailable tile with the exception,
          // instead of escaping into the executor thread.
          if ( logger.isDebugEnabled() ) {
            logger.debug( "Error during asynchronous operation", exception );
          }
          request.getCallback().tileNotAvailable(
              request.getLevel(),
              request.getTileX(),
              request.getTileY(),
              exception
          );
        }
      }
      else {
        // The tile set was collected without being disposed, so the disposer cancels the remaining
        // tracked tasks and, if configured, shuts the executor down.
        disposer.invoke();
      }
    }

    protected abstract void runOnTileSet( AsyncQuadTreeTileSet aTileSet );
  }

  private static class ProduceTask extends TileTask {
    public ProduceTask( WeakReference<AsyncQuadTreeTileSet> aTileSet, RequestTracker.TrackedRequest<TileTask> aRequest ) {
      super( aTileSet, aRequest );
    }

    @Override
    protected void runOnTileSet( AsyncQuadTreeTileSet aTileSet ) {
      // Always synchronous, because this already runs on the executor thread.
      aTileSet.getDelegate().produceTile(
          request.getLevel(), request.getTileX(), request.getTileY(), request.getCallback(), false
      );
    }
  }

  private static class UpdateTask extends TileTask {

    private final TLinQuadTreeTile tile;

    public UpdateTask( WeakReference<AsyncQuadTreeTileSet> aTileSet, RequestTracker.TrackedRequest<TileTask> aRequest, TLinQuadTreeTile aTile ) {
      super( aTileSet, aRequest );
      tile = aTile;
    }

    @Override
    public void runOnTileSet( AsyncQuadTreeTileSet aTileSet ) {
      aTileSet.getDelegate().updateTile( tile, request.getCallback(), false );
    }
  }

  /**
   * Shared by the tile set and each of its tasks; invoke can run more than once, from dispose,
   * from tasks that find the tile set gone, and from finalization, and later runs find the tasks
   * already cancelled, so they return early.
   */
  private static class TileTaskDisposer {

    private final ExecutorService executorService;
    private final boolean shutdownExecutorOnDispose;
    private final RequestTracker<TileTask> requestTracker;

    public TileTaskDisposer( ExecutorService aExecutorService, boolean aShutdownExecutorOnDispose, RequestTracker<TileTask> aRequestTracker ) {
      executorService = aExecutorService;
      shutdownExecutorOnDispose = aShutdownExecutorOnDispose;
      requestTracker = aRequestTracker;
    }

    public void invoke() {
      if ( shutdownExecutorOnDispose ) {
        // shutdown still lets submitted tasks run, so they are also cancelled below: queued ones
        // do not start, and running ones forward the cancel to the delegate.
        executorService.shutdown();
      }
      Collection<RequestTracker.TrackedRequest<TileTask>> iterator = requestTracker.getAllRequests();
      for ( RequestTracker.TrackedRequest<TileTask> request : iterator ) {
        TileTask tileTask = request.get();
        if ( tileTask != null ) {
          tileTask.cancel();
        }
      }
    }

    @Override
    protected void finalize() throws Throwable {
      // ensures invocation in case dispose was never called
      invoke();
      super.finalize();
    }
  }
}
