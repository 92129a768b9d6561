/*
 * Runs each task at once on the calling thread inside execute and reports STARTED, then FINISHED
 * or INTERRUPTED, to the shared listener list. A failing task yields an EXCEPTION event and is
 * rethrown wrapped. Because nothing is ever queued, flush and abort have nothing to wait for, and
 * every call returns one completed future.
 */
package com.luciad.internal.view.lightspeed.resources.asynchronous;

import com.luciad.internal.fusion.util.TLinDoneFuture;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutor;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutorListener;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorEvent;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;

import java.util.concurrent.Future;
import java.util.function.Function;

/**
 * Implementation of {@link ILspTaskExecutor} that executes tasks immediately within {@link #execute(TLspTaskExecutorRunnable)} call.
 */
public class SynchronousTaskExecutor implements ILspTaskExecutor {

  /**
   * One shared instance serves every call, since execute finishes the task before returning.
   */
  private static final TLinDoneFuture DONE_FUTURE = TLinDoneFuture.getInstance();

  private TaskExecutorListenerList listeners = new TaskExecutorListenerList();
  private boolean destroyed = false;


  /**
   * When set, it is tested with the calling thread on each execute, and a false result goes to
   * reportWrongThread.
   */
  private Function<Thread, Boolean> threadAssertFunction;

  /**
   * The thread this executor is expected to be invoked from, reported when it is invoked from another thread.
   */
  private Thread expectedThread;

  /**
   * Only the function decides whether a thread is accepted; the thread is used just in the report.
   */
  public void setThreadAssertFunction(Thread aThread, Function<Thread, Boolean> aThreadAssertFunction) {
    this.expectedThread = aThread;
    this.threadAssertFunction = aThreadAssertFunction;
  }

  @Override
  public Future execute(TLspTaskExecutorRunnable aTaskExecutorRunnable) {
    if (destroyed) {
      throw new IllegalStateException("Using already destroyed tasks executor");
    }
    if (threadAssertFunction != null) {
      if (!threadAssertFunction.apply(Thread.currentThread())) {
        // The default report throws, so the task never runs; an override that returns lets it run
        // anyway.
        reportWrongThread(expectedThread, Thread.currentThread(), aTaskExecutorRunnable);
      }
    }
    try {
      fireEvent(aTaskExecutorRunnable, TLspTaskExecutorEvent.Type.STARTED);

      aTaskExecutorRunnable.run();

      // isInterrupted leaves the interrupt flag set for the caller.
      if (!Thread.currentThread().isInterrupted()) {
        fireEvent(aTaskExecutorRunnable, TLspTaskExecutorEvent.Type.FINISHED);
      } else {
        fireEvent(aTaskExecutorRunnable, TLspTaskExecutorEvent.Type.INTERRUPTED);
      }
    } catch (Exception e) {
      // Only Exceptions are caught, so Errors propagate with no EXCEPTION event. Checked and
      // unchecked exceptions alike are wrapped in a new RuntimeException.
      fireExceptionEvent(aTaskExecutorRunnable, e);
      throw new RuntimeException(e);
    }
    return DONE_FUTURE;
  }

  protected void reportWrongThread(Thread aExpectedThread, Thread aActualThread, TLspTaskExecutorRunnable aRunnable) {
    throw new IllegalStateException("Synchronous task executor invoked from wrong thread: expected=" + aExpectedThread + ", actual=" + aActualThread);
  }

  @Override
  public void flush() {
    //no more pending tasks
  }

  @Override
  public void abort() {
    //no more pending tasks
  }

  @Override
  public void destroy() {
    // Only execute checks this flag.
    this.destroyed = true;
  }

  @Override
  public void addTaskListener(ILspTaskExecutorListener aTaskExecutorListener) {
    listeners.addListener(aTaskExecutorListener);
  }

  @Override
  public void removeTaskListener(ILspTaskExecutorListener aTaskExecutorListener) {
    listeners.removeListener(aTaskExecutorListener);
  }

  private void fireEvent(TLspTaskExecutorRunnable aRunnable, TLspTaskExecutorEvent.Type aType) {
    listeners.fire(new TLspTaskExecutorEvent(aRunnable, -1, 0, aType, null));
  }

  private void fireExceptionEvent(TLspTaskExecutorRunnable aRunnable, Throwable aThrowable) {
    listeners.fire(new TLspTaskExecutorEvent(aRunnable, -1, 0, TLspTaskExecutorEvent.Type.EXCEPTION, aThrowable));
  }

}
