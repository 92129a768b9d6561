/*
 * Lets code written against the java.util.concurrent executor interface run its tile requests on a
 * Lightspeed view's task executor. Each runnable given to execute is wrapped in a
 * TLspTaskExecutorRunnable and passed on at once, so the service keeps only a shutdown flag and
 * the current task source. A tile set registered before tasks are submitted becomes their source;
 * earlier tasks keep the source that was current when they were submitted.
 */
package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Runs the tile requests of an asynchronous tile set as tasks of the view's task executor, with the
 * registered tile set as their source; each finished task tells the view a new paint is available.
 * The service holds no threads of its own: once shut down it refuses new tasks and is terminated.
 */
public class TileExecutorService extends AbstractExecutorService {

  /**
   * Held weakly so the service does not keep a discarded view alive; once the view is collected,
   * execute rejects every task as if shut down.
   */
  private final WeakReference<ILspView> viewRef;
  /**
   * The service itself until registerTileSet runs; volatile so a tile set registered on one thread
   * is seen by tasks submitted on another.
   */
  private volatile Object taskSource = this;
  private volatile boolean shutdown;

  public TileExecutorService(ILspView aView) {
    viewRef = new WeakReference<ILspView>(aView);
  }

  /**
   * Makes the given tile set the source of the tasks of this service.
   */
  public void registerTileSet(ILcdEarthTileSet aTileSet) {
    taskSource = aTileSet;
  }

  @Override
  public void execute(Runnable aRunnable) {
    ILspView view = viewRef.get();
    if (shutdown || view == null) {
      throw new RejectedExecutionException("The tile executor service of this view is shut down");
    }
    view.getServices().getTaskExecutor().execute(new TLspTaskExecutorRunnable(taskSource, aRunnable, true));
  }

  @Override
  public void shutdown() {
    shutdown = true;
  }

  @Override
  public List<Runnable> shutdownNow() {
    shutdown = true;
    return Collections.emptyList();
  }

  @Override
  public boolean isShutdown() {
    return shutdown;
  }

  @Override
  public boolean isTerminated() {
    // Submitted tasks are not tracked, so termination is reported as soon as the flag is set, even
    // while the view may still run earlier tasks; awaitTermination likewise answers at once
    // without waiting.
    return shutdown;
  }

  @Override
  public boolean awaitTermination(long aTimeout, TimeUnit aUnit) {
    return shutdown;
  }
}
