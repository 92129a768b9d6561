/*
 * Gives code written against the standard executor interface a way to run work on a view's task
 * executor. Each submitted runnable is wrapped so that it lowers a pending-task counter when it
 * ends, and the counter and shutdown flag share one lock. Shutdown only stops new tasks;
 * termination is reached once the flag is set and the counter has dropped back to zero.
 * awaitTermination waits on the lock, which every finished task and every shutdown call notifies.
 */
package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutor;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * An executor service that hands its tasks to the task executor of a view, under a name. The
 * imaging engines of the view use it to run their loading and processing work on the view's
 * worker threads.
 */
public class ViewTaskFactory extends AbstractExecutorService {

  private final ILspView view;
  private final String name;
  private final Object lock = new Object();
  /**
   * Tasks accepted but not yet finished; guarded by lock and raised before a task is handed to the
   * view so a fast-finishing task never drives it below zero.
   */
  private int pendingTasks = 0;
  private boolean shutdown = false;

  public ViewTaskFactory(ILspView aView, String aName) {
    view = aView;
    name = aName;
  }

  @Override
  public void execute(final Runnable aRunnable) {
    ILspTaskExecutor taskExecutor = view.getServices().getTaskExecutor();
    synchronized (lock) {
      // A view without a task executor is treated like a shut-down service.
      if (shutdown || taskExecutor == null) {
        throw new RejectedExecutionException(name + " does not accept tasks anymore");
      }
      pendingTasks++;
    }
    Runnable task = new Runnable() {
      @Override
      public void run() {
        try {
          aRunnable.run();
        } finally {
          taskDone();
        }
      }
    };
    try {
      taskExecutor.execute(new TLspTaskExecutorRunnable(this, task, false));
    } catch (RuntimeException e) {
      taskDone();
      throw e;
    }
  }

  private void taskDone() {
    synchronized (lock) {
      pendingTasks--;
      // Wakes threads blocked in awaitTermination so they can recheck the counter.
      lock.notifyAll();
    }
  }

  @Override
  public void shutdown() {
    synchronized (lock) {
      shutdown = true;
      lock.notifyAll();
    }
  }

  @Override
  public List<Runnable> shutdownNow() {
    // The tasks are queued in the view's executor, which cannot hand them back.
    shutdown();
    return Collections.emptyList();
  }

  @Override
  public boolean isShutdown() {
    synchronized (lock) {
      return shutdown;
    }
  }

  @Override
  public boolean isTerminated() {
    synchronized (lock) {
      return shutdown && pendingTasks == 0;
    }
  }

  @Override
  public boolean awaitTermination(long aTimeout, TimeUnit aUnit) throws InterruptedException {
    // Computes an absolute deadline so spurious or early wake-ups shorten the remaining wait
    // instead of restarting it; with a 2-second timeout the deadline is now plus 2,000,000,000 ns.
    long deadline = System.nanoTime() + aUnit.toNanos(aTimeout);
    synchronized (lock) {
      while (!(shutdown && pendingTasks == 0)) {
        long remaining = deadline - System.nanoTime();
        if (remaining <= 0) {
          return false;
        }
        TimeUnit.NANOSECONDS.timedWait(lock, remaining);
      }
      return true;
    }
  }

  @Override
  public String toString() {
    return name;
  }
}
