/*
 * Runs GL context tasks on a small offscreen view that is created lazily for each submitting
 * thread, with one executor kept in a view's shared resources under a fixed key. getOrCreate must
 * be called with a parent drawable before getInstance returns anything but null, because
 * getInstance never creates an executor. The instance lock guards the disposed flag and the list
 * of offscreen views, and after dispose every submit throws IllegalStateException.
 */
package com.luciad.internal.lightspeed.view.asyncgl;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.lifecycle.Disposable;
import com.luciad.util.collection.ResourceMap;
import com.luciad.view.opengl.context.ContextTask;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.OffscreenView;
import com.luciad.view.lightspeed.ViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Creates an offscreen GL view per calling thread and submits the given GL tasks
 * to it. The executor is registered in the render context of the given {@link ILspView}.
 */
public class GLTaskExecutor implements Disposable {

  private static final TLinIdentityString CONTEXT_KEY = new TLinIdentityString("AsynchronousGLContext");

  public static GLTaskExecutor getInstance(ILspView view) {
    return (GLTaskExecutor) view.getServices().getSharedResources().get(CONTEXT_KEY);
  }

  public static GLTaskExecutor getOrCreate(ILspView view, ILcdGLDrawable paintContext) {
    ResourceMap resources = view.getServices().getSharedResources();

    GLTaskExecutor ctx = (GLTaskExecutor) resources.get(CONTEXT_KEY);

    if (ctx == null) {
      ctx = new GLTaskExecutor(paintContext);
      resources.put(CONTEXT_KEY, ctx);
    }
    return ctx;
  }

  private final ArrayList<OffscreenView> tasks = new ArrayList<OffscreenView>();

  private boolean disposed = false;

  private final ThreadLocal<OffscreenView> threadLocalContext = new ThreadLocal<OffscreenView>();

  /**
   * Held weakly so the executor does not keep the parent drawable alive, which means get() may
   * return null.
   */
  private final WeakReference<ILcdGLDrawable> glContext;

  private GLTaskExecutor(ILcdGLDrawable parentContext) {
    glContext = new WeakReference<>(parentContext);
  }

  public void submit(ContextTask task) {

    OffscreenView executionContext;

    synchronized (this) {
      if (disposed) {
        throw new IllegalStateException("GL task executor is destroyed");
      }

      // has this thread an associated offscreen
      executionContext = threadLocalContext.get();

      if (executionContext == null) {
        ILcdGLDrawable pc = glContext.get();

        executionContext = ViewFactory.create()
            .setSize(16, 16)
            .setContext(pc)
            .setBitDepth(0)
            .createOffscreenView();

        threadLocalContext.set(executionContext);

        // Recorded here because each thread-local view can only be reached from its own thread,
        // and dispose must destroy all of them.
        tasks.add(executionContext);
      }
    }

    // Runs outside the lock so that a long task does not block other threads' submissions or
    // dispose.
    executionContext.getGLDrawable().execute(task);
  }

  @Override
  public void dispose() {
    synchronized (this) {
      disposed = true;

      for (OffscreenView context : tasks) {
        context.destroy();
      }
      tasks.clear();
    }
  }
}
