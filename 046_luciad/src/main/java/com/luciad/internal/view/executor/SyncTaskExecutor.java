/*
 * Runs each submitted task at once on the calling thread and reports STARTED and then FINISHED or
 * INTERRUPTED, or EXCEPTION, to the registered listeners before submit returns. Because the work
 * is already done, submit returns one shared completed future, and flush and awaitIdle have
 * nothing to wait for. After destroy, submit throws. setThreadChecker can limit which threads may
 * submit.
 */
package com.luciad.internal.view.executor;

import com.luciad.internal.util.concurrent.CompletedFuture;
import com.luciad.view.lightspeed.task.TaskEvent;
import com.luciad.view.lightspeed.task.TaskExecutor;
import com.luciad.view.lightspeed.services.task.TaskListener;
import com.luciad.view.lightspeed.task.TaskRunnable;
import com.luciad.view.lightspeed.services.task.TaskState;

import java.util.concurrent.Future;
import java.util.function.Function;

/**
 * Synchronous TaskExecutor
 */
public class SyncTaskExecutor implements TaskExecutor {

  private static final CompletedFuture completedFuture = CompletedFuture.getInstance();

  private TaskListeners listeners = new TaskListeners();
  /**
   * Set by destroy and never cleared, so a destroyed executor rejects every later submit.
   */
  private boolean destroyed = false;
  private Function<Thread, Boolean> threadChecker;
  private Thread ownerThread;

  /**
   * Enables a check on the thread that invokes submit().
   * @param ownerThread the thread that is expected to call submit()
   * @param threadChecker a filter that defines which threads may call submit()
   */
  public void setThreadChecker(Thread ownerThread, Function<Thread, Boolean> threadChecker) {
    this.ownerThread = ownerThread;
    this.threadChecker = threadChecker;
  }

  @Override
  public Future submit(TaskRunnable task) {
    if (destroyed) {
      throw new IllegalStateException("Using already destroyed tasks executor");
    }
    // With no checker installed, any thread may submit. A thread the checker rejects goes to
    // checkThread, which throws unless a subclass overrides it.
    if (threadChecker != null && !threadChecker.apply(Thread.currentThread())) {
      checkThread(ownerThread, Thread.currentThread(), task);
    }

    try {
      notifyState(task, TaskState.STARTED);
      task.run();
      // isInterrupted leaves the interrupt flag set, so the caller still sees the interrupt after
      // listeners got INTERRUPTED.
      if (!Thread.currentThread().isInterrupted()) {
        notifyState(task, TaskState.FINISHED);
      }
      else {
        notifyState(task, TaskState.INTERRUPTED);
      }
    }
    catch (Exception ex) {
      // Listeners get EXCEPTION before the exception is rethrown wrapped in a RuntimeException. An
      // exception thrown by a STARTED or FINISHED listener also lands here.
      notifyFailure(task, ex);
      throw new RuntimeException(ex);
    }

    return completedFuture;
  }

  protected void checkThread(Thread ownerThread, Thread currentThread, TaskRunnable task) {
    throw new IllegalStateException("Synchronous task executor invoked from wrong thread: expected=" + ownerThread + ", actual=" + currentThread);
  }

  @Override
  public void flush() {
  }

  @Override
  public void awaitIdle() {
  }

  @Override
  public void destroy() {
    destroyed = true;
  }

  @Override
  public void addListener(TaskListener listener) {
    listeners.addListener(listener);
  }

  @Override
  public void removeListener(TaskListener listener) {
    listeners.removeListener(listener);
  }

  private void notifyState(TaskRunnable task, TaskState state) {
    listeners.dispatch(new TaskEvent(task, -1L, 0, state, null));
  }

  private void notifyFailure(TaskRunnable task, Throwable error) {
    listeners.dispatch(new TaskEvent(task, -1L, 0, TaskState.EXCEPTION, error));
  }
}
