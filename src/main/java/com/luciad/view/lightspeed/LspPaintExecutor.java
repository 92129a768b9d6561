package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.util.ILinLspPaintExecutorService;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintRunnable;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * Executor that allows tasks to be submitted before the view is initialized.
 * Pending tasks are executed before and after each render of the view, and when the executor is disposed.
 */
class LspPaintExecutor
    implements ILinLspPaintExecutorService {

  private final ILspView view;
  private final ArrayList<ILinLspPaintRunnable> pendingTasks = new ArrayList<ILinLspPaintRunnable>();
  private boolean submitted;
  private final PaintViewListener viewListener;
  private boolean initialized = false;
  private boolean disposed = false;

  public LspPaintExecutor( ILspView aView ) {
    viewListener = new PaintViewListener();
    view = aView;
  }

  @Override
  public void submit( ILinLspPaintRunnable aViewRunnable, String aMessage ) {
    // The view is invalidated outside the lock. Only the first submit after the flag was cleared
    // does it, so a burst of submits causes one repaint.
    boolean submit;
    synchronized ( this ) {
      if ( disposed ) {
        throw new RejectedExecutionException( "Executor service is shut down" );
      }

      pendingTasks.add( aViewRunnable );

      submit = !submitted;
      submitted = true;
    }

    if ( submit ) {
      // Before init the task just waits. init invalidates the view if anything was submitted.
      if ( initialized ) {
        view.invalidate( true, this, "PaintExecutor" );
      }
    }
  }

  public void dispose( ILcdGLDrawable aGLDrawable ) {
    //keep the executor there until submission queue is drained
    //Note: Tasks submitted on a different thread when draining is in progress
    //are also executed.
    while ( true ) {
      final ILinLspPaintRunnable[] tasks;
      synchronized ( this ) {
        // Draining clears the submitted flag. initialized is reset under the same lock in which
        // the queue was found empty, so a later submit does not invalidate a view that is being
        // torn down.
        tasks = drainTasks( true );
        if ( tasks == null ) {
          initialized = false;
          break;
        }
      }
      runTasks( view, aGLDrawable, tasks );
    }
    view.removeViewListener( viewListener );
  }

  public void init() {
    boolean submitted;
    synchronized ( this ) {
      assert !initialized;
      initialized = true;
      //force the render thread to wake up if there is something to execute.
      submitted = this.submitted;
    }
    view.addViewListener( viewListener );
    if ( submitted ) {
      view.invalidate( true, this, "PaintExecutor" );
    }
  }

  /**
   * Shutdown this executor service. Remaining tasks are still executed when the executor is disposed.
   */
  public void destroy() {
    // Only new submissions are rejected. Tasks already queued run in dispose.
    disposed = true;
  }


  private synchronized ILinLspPaintRunnable[] drainTasks( boolean aClearSubmitted ) {
    // Returns null when nothing is queued, and the loop in dispose relies on that to stop.
    ILinLspPaintRunnable[] runnables = pendingTasks.isEmpty() ? null : pendingTasks.toArray( new ILinLspPaintRunnable[pendingTasks.size()] );
    pendingTasks.clear();

    // In preRender the flag stays set, so tasks submitted during rendering do not trigger an extra
    // invalidation. postRender runs them and clears the flag.
    submitted &= !aClearSubmitted;
    return runnables;
  }

  private static void runTasks( ILspView aView, ILcdGLDrawable aGLDrawable, ILinLspPaintRunnable[] aRunnables ) {
    for ( ILinLspPaintRunnable runnable : aRunnables ) {
      runnable.run( aView, aGLDrawable );
    }
  }

  private void runPendingTasks( ILcdGLDrawable aGLDrawable, boolean aClearSubmitted ) {
    ILinLspPaintRunnable[] runnables = drainTasks( aClearSubmitted );
    if ( runnables != null ) {
      runTasks( view, aGLDrawable, runnables );
    }
  }

  /**
   * Assures the added {@link ILinLspPaintRunnable}s are executed on the render thread before and after rendering.
   */
  private class PaintViewListener
      extends ALspViewAdapter {

    @Override
    public void preRender( ILspView aView, ILcdGLDrawable aGLDrawable ) {
      // Tasks added by pre-render tasks or during rendering are picked up by postRender.
      runPendingTasks( aGLDrawable, false );
    }

    @Override
    public void postRender( ILspView aView, ILcdGLDrawable aGLDrawable ) {
      runPendingTasks( aGLDrawable, true );
    }

  }

}
