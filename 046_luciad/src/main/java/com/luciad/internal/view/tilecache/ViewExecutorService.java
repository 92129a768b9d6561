/*
 * Presents a view's task scheduler as an ExecutorService. execute and submit wrap each runnable in
 * a TaskRunnable with the current context and schedule it on the view's scheduler. Shutdown is not
 * supported, and the service never reports itself shut down or terminated. The view and the
 * context are held weakly.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.task.TaskRunnable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ViewExecutorService extends AbstractExecutorService {
  private final WeakReference<ILspView> viewRef;
  /**
   * Replaced on each setContext; a null or collected context reaches TaskRunnable as null.
   */
  private WeakReference<Object> contextRef;

  public ViewExecutorService(ILspView view) {
    this(view, null);
  }

  public ViewExecutorService(ILspView view, Object context) {
    viewRef = new WeakReference<ILspView>(view);
    setContext(context);
  }

  @Override
  public void shutdown() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<Runnable> shutdownNow() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isShutdown() {
    return false;
  }

  @Override
  public boolean isTerminated() {
    return false;
  }

  @Override
  public boolean awaitTermination(long l, TimeUnit timeUnit) throws InterruptedException {
    throw new UnsupportedOperationException();
  }

  @Override
  public void execute(Runnable runnable) {
    submit(runnable);
  }

  public void setContext(Object context) {
    contextRef = new WeakReference<Object>(context);
  }

  @Override
  public Future<?> submit(Runnable runnable) {
    ILspView view = viewRef.get();
    // Needs the view to still be reachable; the context is read at submit time, not when the task
    // runs.
    return view.getServices().getScheduler(null).schedule(new TaskRunnable(contextRef.get(), runnable, true));
  }
}
