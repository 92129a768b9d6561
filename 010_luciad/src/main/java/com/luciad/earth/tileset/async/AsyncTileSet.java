package com.luciad.earth.tileset.async;

import com.luciad.earth.tileset.ExecutionMode;
import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileListener;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.internal.earth.tiles.TileRequest;
import com.luciad.internal.earth.tiles.TileRequestQueue;
import com.luciad.internal.util.ExecutorBuilder;
import com.luciad.internal.util.PriorityThreadFactory;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * <p/>
 * <p>Turns a possibly-blocking {@link TileSet} into an asynchronous one by making all
 * {@code produceTile} calls asynchronous on a single-threaded or multi-threaded queue.</p>
 */
public class AsyncTileSet extends DelegatingTileSet {

  /**
   * Logger shared by the classes of this package.
   */
  final static Logger log = LoggerFactory.getLogger(AsyncTileSet.class.getName());

  /**
   * Tasks are submitted here; with ownsExecutor set it is shut down on dispose or when the
   * canceller is finalized.
   */
  private final ExecutorService executor; /// The thread pool on which production is queued
  private final TileRequestQueue<TileTask> requestQueue = new TileRequestQueue<TileTask>();
  private final boolean ownsExecutor;

  /**
   * Can be used to cancel all tasks when this object is disposed or garbage-collected
   */
  final TaskShutdown canceller;

  /**
   * A weak reference to {@code this}, for usage in {@link TileTask} instances.
   */
  private final WeakReference<AsyncTileSet> selfRef = new WeakReference<AsyncTileSet>(this);

  /// The execution mode passed to the delegate when a queued task runs
  private ExecutionMode executionMode = ExecutionMode.DEFAULT;

  /// Construction ---------------------------------

  /**
   * Creates a new AsyncTileSet with 1 thread as worker
   *
   * @param aTileset    the source TileSet to wrap
   * @param aThreadName Name for threads created by this TileSet
   */
  public AsyncTileSet(TileSet aTileset, String aThreadName) {
    this(aTileset, aThreadName, 1);
  }

  /**
   * Creates a new AsyncTileSet
   *
   * @param aTileSet    the source TileSet to wrap
   * @param aThreadName Name for threads created by this TileSet
   * @param aThreadCnt  Number of threads to work requests
   */
  public AsyncTileSet(TileSet aTileSet, String aThreadName, int aThreadCnt) {
    this(aTileSet,
      ExecutorBuilder.newBuilder()
        .threadCount(aThreadCnt)
        .workQueue(new BoundedTaskQueue())
        .logger(log)
        .priority(Thread.MIN_PRIORITY)
        .threadName(aThreadName)
        .build());
  }

  /**
   * Creates a new AsyncTileSet which shuts down the given executor when it is disposed.
   *
   * @param aTileSet     the source TileSet from which to read tiles.
   * @param aExecutor    the executor on which tiles will be produced
   */
  public AsyncTileSet(TileSet aTileSet, ExecutorService aExecutor) {
    this(aTileSet, aExecutor, true);
  }

  /**
   * Creates a new AsyncTileSet.
   *
   * @param aTileSet     the source TileSet from which to read tiles.
   * @param aExecutor    the executor on which tiles will be produced
   * @param aOwnsExecutor set to true if this AsyncTileSet uses its own exclusive
   *                      ExecutorService object. The producer will shutdown the executor when this producer is finalized.
   *                      If set to false, the ExecutorService object will not be shutdown.
   */
  public AsyncTileSet(TileSet aTileSet, ExecutorService aExecutor, boolean aOwnsExecutor) {
    super(aTileSet);
    executor = aExecutor;
    ownsExecutor = aOwnsExecutor;
    canceller = new TaskShutdown(executor, ownsExecutor, requestQueue);
  }

  public boolean isOwnsExecutor() {
    return ownsExecutor;
  }

  /// Attributes -----------------------------------

  public void setPriority(int priority) {
    // Priority can only be changed when the executor is a ThreadPoolExecutor built with a
    // PriorityThreadFactory; otherwise the call is silently ignored.
    if (executor instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) executor).getThreadFactory() instanceof PriorityThreadFactory) {
      ((PriorityThreadFactory) ((ThreadPoolExecutor) executor).getThreadFactory()).setPriority(priority);
    }
  }

  public int getPriority() {
    if (executor instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) executor).getThreadFactory() instanceof PriorityThreadFactory) {
      return ((PriorityThreadFactory) ((ThreadPoolExecutor) executor).getThreadFactory()).getPriority();
    } else {
      // One below the lowest valid thread priority, so callers can tell that the priority is not
      // adjustable.
      return Thread.MIN_PRIORITY - 1;
    }
  }

  public void setExecutionMode(ExecutionMode aExecutionMode) {
    executionMode = aExecutionMode;
  }

  public ExecutionMode getExecutionMode() {
    return executionMode;
  }

  public void produceTile(TileSetCoverage aCoverage, int aLevel, long aRow, long aColumn, ILcdGeoReference aReference,
                          TileDescriptor aDescriptor, ExecutionMode aExecutionMode, TileListener aListener, Object aUserObject) {
    // A null execution mode throws here; synchronous requests bypass the queue and run on the
    // caller's thread.
    if( aExecutionMode.equals( ExecutionMode.SYNCHRONOUS) ) {
      super.produceTile( aCoverage, aLevel, aRow, aColumn, aReference, aDescriptor, aExecutionMode, aListener, aUserObject) ;
    } else {
      // Adding the request, attaching its task and submitting happen under one lock so a
      // concurrent cancel or dispose never sees a request without a task.
      synchronized (requestQueue) {
        TileRequest<TileTask> cRequest;
        // A null result means the queue did not create a new request, so nothing is submitted.
        if (null != (cRequest = requestQueue.addProduceRequest(aCoverage, aLevel, aRow, aColumn, aReference, aDescriptor, aListener, aUserObject))) {
          // Tasks hold only a weak reference to this set, so queued work does not keep it alive.
          TileTask cTask = new ProduceTask(selfRef, cRequest);
          cRequest.set(cTask);
          // The future is set after submit; a worker may already be running the task before this
          // line completes.
          cTask.setFuture(executor.submit(cTask));
        }
      }
    }
  }

  public void updateTile(Tile aTile, ExecutionMode aExecutionMode, TileListener aListener, Object aUserObject) {
    if( aExecutionMode.equals( ExecutionMode.SYNCHRONOUS) ) {
      super.updateTile( aTile, aExecutionMode, aListener, aUserObject) ;
    } else {
      synchronized (requestQueue) {
        TileRequest<TileTask> cRequest;
        if (null != (cRequest = requestQueue.addUpdateRequest(aTile, aListener, aUserObject))) {
          TileTask cTask = new UpdateTask(selfRef, cRequest, aTile);
          cRequest.set(cTask);
          cTask.setFuture(executor.submit(cTask));
        }
      }
    }

  }

  @Override
  public void cancelTile(int aLevel, long aRow, long aColumn, TileSetCoverage aCoverage, ILcdGeoReference aReference,
                         TileDescriptor aDescriptor, TileListener aListener, Object aUserObject) {
    // The tasks are found under the queue lock, like the enqueue paths, and cancelled after it, as a
    // cancel can reach the delegate, whose finishing tiles take the queue lock.
    List<TileTask> tasks = new ArrayList<>();
    synchronized (requestQueue) {
      for (TileRequest<TileTask> cRequest : requestQueue.findRequests(aLevel, aRow, aColumn, aCoverage, aReference, aDescriptor, aListener, aUserObject)) {
        tasks.add(cRequest.get());
      }
    }
    for (TileTask cTask : tasks) {
      cTask.cancel();
    }
  }

  @Override
  public void dispose() {
    // Cancel first, then clear the weak reference so still-queued tasks see no owner, then dispose
    // the delegate.
    canceller.cancelAll();
    selfRef.clear();
    super.dispose();
  }
}
