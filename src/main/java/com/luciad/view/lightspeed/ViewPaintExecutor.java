/*
 * Queues paint tasks that must run against a view's OpenGL drawable and wakes the view to run
 * them. submit adds a task and asks for a repaint only on the first submission since the last
 * drain, and only once init has run; init repaints for anything queued earlier. dispose drains and
 * runs everything left, and destroy makes later submits throw.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.lightspeed.util.ILinLspPaintExecutorService;
import com.luciad.internal.view.lightspeed.util.ILinLspPaintRunnable;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

class ViewPaintExecutor implements ILinLspPaintExecutorService {

  private final ILspView view;
  private final ArrayList<ILinLspPaintRunnable> pendingRunnables = new ArrayList<>();

  /**
   * Set by the first submit after a drain so later submits do not invalidate the view again: three
   * submits in a row cause one invalidate.
   */
  private boolean submitted;

  private final PaintViewListener viewListener = new PaintViewListener();

  private boolean initialized = false;
  private boolean destroyed = false;

  public ViewPaintExecutor(ILspView aView) {
    view = aView;
  }

  @Override
  public void submit(ILinLspPaintRunnable aViewRunnable, String aMessage) {
    boolean submit;
    synchronized(this) {
      if (destroyed) {
        throw new RejectedExecutionException("Executor service is shut down");
      }
      pendingRunnables.add(aViewRunnable);
      // The wake-up decision is taken under the lock, but the invalidate call is made outside it.
      submit = !submitted;
      submitted = true;
    }
    // Wakeup view to execute the runnable
    if (submit && initialized) {
      // Before init only the task is queued; init issues the deferred invalidate.
      view.invalidate(true, this, "PaintExecutor");
    }
  }

  public void dispose(ILcdGLDrawable aGLDrawable) {
    // Tasks run outside the lock and may submit new ones, so draining repeats until a take returns
    // null.
    while (true) {
      ILinLspPaintRunnable[] tasks;
      synchronized(this) {
        tasks = takeSubmittedRunnables(true);
        if (tasks == null) {
          initialized = false;
          break;
        }
      }

      runAll(view, aGLDrawable, tasks);
    }
    view.removeViewListener(viewListener);
  }

  public void init() {
    boolean submitted;
    synchronized(this) {
      assert (!initialized);
      initialized = true;
      submitted = this.submitted;
    }
    view.addViewListener(viewListener);
    if (submitted) {
      view.invalidate(true, this, "PaintExecutor");
    }
  }

  public void destroy() {
    // Only later submits are rejected; tasks already queued stay until dispose runs them.
    destroyed = true;
  }

  /**
   * Takes the current collection of pending runnables and resets the list.
   *
   * @param aClearSubmitted whether the submitted flag should be cleared as well
   * @return the collection of pending runnables, or null if there are none
   */
  private synchronized ILinLspPaintRunnable[] takeSubmittedRunnables(boolean aClearSubmitted) {
    ILinLspPaintRunnable[] runnables = pendingRunnables.isEmpty() ? null : pendingRunnables.toArray(new ILinLspPaintRunnable[pendingRunnables.size()]);
    pendingRunnables.clear();
    // With true the flag is cleared so the next submit wakes the view again; with false it is left
    // as it was.
    submitted &= !aClearSubmitted;
    return runnables;
  }

  private static void runAll(ILspView aView, ILcdGLDrawable aGLDrawable, ILinLspPaintRunnable[] aRunnables) {
    for (ILinLspPaintRunnable runnable : aRunnables) {
      runnable.run(aView, aGLDrawable);
    }
  }

  private class PaintViewListener extends ALspViewAdapter {
  }
}
