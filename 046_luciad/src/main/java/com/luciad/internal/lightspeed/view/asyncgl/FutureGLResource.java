package com.luciad.internal.lightspeed.view.asyncgl;

import com.luciad.view.opengl.context.ContextTask;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.cache.Resource;
import com.luciad.view.lightspeed.task.TaskRunnable;

public class FutureGLResource extends Resource implements ContextTask {

  private final Resource delegate;

  private boolean destroyPending = false;
  private boolean complete = false;

  /**
   * Properly bind this resource
   * @param paintContext the GL paint context
   */
  @Override
  public void bind(ILcdGLDrawable paintContext) {
    // Throws until run() has completed, whereas unbind does nothing before then.
    if (isDone()) {
      delegate.bind(paintContext);
    } else {
      throw new IllegalStateException("Future resource is not yet ready");
    }
  }

  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    if (isDone()) {
      delegate.unbind(paintContext);
    }
  }

  @Override
  public boolean isBound() {
    return isDone() && delegate.isBound();
  }

  @Override
  public long getBytes() {
    return delegate.getBytes();
  }

  FutureGLResource(Resource resource) {

    super(resource.getSourceString());

    delegate = resource;
  }

  @Override
  public String getSourceString() {
    return delegate.getSourceString();
  }

  /**
   * Destroy this resource and all its associated resources.
   * If the resource is not yet bound, destruction is deferred until the binding task has run.
   *
   * @param paintContext the paint context
   */
  @Override
  public void destroy(ILcdGLDrawable paintContext) {

    boolean shouldDestroy;

    // The check and the pending flag share the lock that run() uses to set complete, so a destroy
    // racing completion happens exactly once, either here or in run().
    synchronized (this) {
      shouldDestroy = isDone();

      if (!isDone()) {
        destroyPending = true;
      }
    }

    if (shouldDestroy) {
      delegate.destroy(paintContext);
    }
  }

  public synchronized boolean isDone() {
    return complete;
  }

  public Resource getDelegateIfDone() {

    // Null until run() completes. The delegate is final, so it is returned outside the lock.
    synchronized (this) {
      if (!complete) {
        return null;
      }
    }

    return delegate;
  }

  /**
   * This is the task that will eventually bind the future GL resource.
   *
   * @param paintContext the GL paint context
   * @return always true
   */
  @Override
  public boolean run(final ILcdGLDrawable paintContext) {
    try {
      // Bind then unbind loads the delegate on this context without leaving it bound.
      delegate.bind(paintContext);
      delegate.unbind(paintContext);
    } finally {

      synchronized (this) {
        complete = true;

        if (destroyPending) {
          delegate.destroy(paintContext);
        }
      }
    }

    return true;
  }

  /**
   * Human-readable description of this object.
   *
   * @return a String that describes this object
   */
  @Override
  public String toString() {
    return "TLinFutureGLResource{" +
        "Resource=" + delegate +
        '}';
  }

  public static FutureGLResource create(Resource delegate, Object sourceMarker, ILspView view) {
    FutureGLResource fgl = new FutureGLResource(delegate);

    view.getServices().getTaskScheduler().schedule(new TaskRunnable(sourceMarker, new AsyncBindTask(view, fgl), true));

    return fgl;
  }
}
