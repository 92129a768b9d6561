/*
 * Runs work for a layer one item at a time. Runnables wait in a deque, and the queue submits
 * itself, wrapped in a TLspTaskExecutorRunnable, to the view's task executor for the layer. Each
 * execution runs a single runnable and resubmits while work remains. The running flag, guarded by
 * the instance lock, keeps at most one submission outstanding.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;

import java.util.LinkedList;

/**
 * Queues runnables and runs them one by one; addition/removal from the underlying queue is done in a synchronized
 * fashion.
 */
class PaintGroupTaskQueue implements Runnable {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALinPaintGroupingStrategy.class );

  private final Object taskSource;
  private final LinkedList<Runnable> taskQueue = new LinkedList<>();

  private boolean running = false;
  private ILspView view;
  private final ILspLayer layer;

  public PaintGroupTaskQueue( ILspLayer aLayer, Object aTaskSource ) {
    taskSource = aTaskSource;
    layer = aLayer;
  }

  public void enqueue( Runnable aRunnable, ILspView aView ) {
    enqueue( aRunnable, aView, false );
  }

  /**
   * Example: enqueue A, then B normally and C with high priority before the first run; the deque
   * becomes [C, A, B], a single submission is made, and C runs first. While the queue is running,
   * the view passed here is ignored and the first one is kept.
   */
  public void enqueue( Runnable aRunnable, ILspView aView, boolean aHighPriority ) {
    if ( aRunnable != null ) {
      TLspTaskExecutorRunnable runnable = null;
      synchronized ( this ) {
        if ( aHighPriority ) {
          taskQueue.addFirst( aRunnable );
        } else {
          taskQueue.addLast( aRunnable );
        }
        if ( !running ) {
          view = aView;
          running = true;
          runnable = new TLspTaskExecutorRunnable( taskSource, this, true );
        }
      }
      // Submitted outside the lock; runnable is null unless this call started the queue.
      submitTask( runnable, aView );
    }
  }

  private void submitTask( TLspTaskExecutorRunnable aRunnable, ILspView aView ) {
    if ( aRunnable != null ) {
      aView.getServices().getTaskExecutor( layer ).execute( aRunnable );
    }
  }

  @Override
  public void run() {
    Runnable nextRunnable;
    synchronized ( this ) {
      nextRunnable = taskQueue.poll();
      if ( nextRunnable == null ) {
        view = null;
        running = false;
        return;
      }
    }
    try {
      nextRunnable.run();
    } catch ( Exception e ) {
      sLogger.error( "Error while processing for " + taskSource, e );
    }
    TLspTaskExecutorRunnable runnable = null;
    ILspView _view;
    synchronized ( this ) {
      if ( !taskQueue.isEmpty() ) {
        running = true;
        runnable = new TLspTaskExecutorRunnable( taskSource, this, true );
      } else {
        view = null;
        running = false;
      }
      _view = view;
    }
    // Resubmits to the view recorded when the queue started, or submits nothing once the deque is
    // empty.
    submitTask( runnable, _view );
  }
}
