package com.luciad.internal.view.lightspeed.painter.label;

import com.luciad.internal.fusion.util.TLinDoneFuture;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutor;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Forwards tasks to a TaskExecutor throttled at the desired paint frequency (hertz unit).
 * <p/>
 * The executor will always execute at the last requested frequency. After the execution requested, it will automatically schedule
 * another one at the last requested frequency, if any schedule call is made while the prior execution is already done.
 */
public class TLinThrottledSingleTaskScheduler {

  /**
   * Placeholder future that is never done, used to mark the scheduler busy while the executor call
   * is in progress.
   */
  static final Future noOpFuture = new NoOpFuture();

  private final Runnable runnable;
  private final Object source;
  private final ILspView view;
  private final long periodMillis;
  private final String fMessage;
  private final ILcdLogger fLogger;

  private Future future = null;
  private boolean taskScheduled = false;
  private long lastRunNanos = 0;

  private boolean newPaintAvailable = true;
  private boolean destroyed = false;

  private boolean alwaysDelayExecution;

  /**
   * Creates a new TLinThrottledSingleTaskScheduler.
   *
   * @param aRunnable          the runnable that must be run
   * @param aSource            the source that requested the task
   * @param aView              the view to schedule the task in
   * @param aHertz             the maximum frequency for the tasks
   * @param aMessage           a message describing the task
   * @param aNewPaintAvailable true if this task requires a new paint, false otherwise
   */
  public TLinThrottledSingleTaskScheduler(final Runnable aRunnable, final Object aSource, final ILspView aView, double aHertz, String aMessage, boolean aNewPaintAvailable) {
    this(aRunnable, aSource, aView, aHertz, aMessage, aNewPaintAvailable, TLcdLoggerFactory.getLogger(aSource.getClass()));
  }

  /**
   * Creates a new TLinThrottledSingleTaskScheduler.
   *
   * @param aRunnable          the runnable that must be run
   * @param aSource            the source that requested the task
   * @param aView              the view to schedule the task in
   * @param aHertz             the maximum frequency for the tasks
   * @param aMessage           a message describing the task
   * @param aNewPaintAvailable true if this task requires a new paint, false otherwise
   * @param aLogger            the logger that will be used to report the internal behavior of this scheduler
   */
  public TLinThrottledSingleTaskScheduler(Runnable aRunnable,
                                          Object aSource,
                                          ILspView aView,
                                          double aHertz,
                                          String aMessage,
                                          boolean aNewPaintAvailable,
                                          ILcdLogger aLogger) {
    runnable = aRunnable;
    source = aSource;
    view = aView;
    // Period in whole milliseconds, truncated: 60 Hz gives 16 ms. A hertz of 0 yields
    // Long.MAX_VALUE through the double cast.
    periodMillis = (long) (1000.0 / aHertz);
    fMessage = aMessage;
    newPaintAvailable = aNewPaintAvailable;
    fLogger = aLogger;
  }

  /**
   * Whenever this property is set to true, each run will delay the execution of subsequent runs by the period of this scheduler (16ms for 60Hz).
   *
   * @param aAlwaysDelay Whether to always delay each run
   */
  public void setAlwaysDelayExecution(boolean aAlwaysDelay) {
    alwaysDelayExecution = aAlwaysDelay;
  }

  /**
   * Prevents further scheduling by this task scheduler.
   */
  public synchronized void destroy() {
    destroyed = true;
  }

  /**
   * Schedules the task, throttled to the period indicated by hertz.
   */
  public synchronized void schedule() {
    schedule(null);
  }

  /**
   * Schedules the task, throttled to the period indicated by hertz.
   *
   * @param aLayer an optional layer to schedule the task for ( can be {@code null})
   */
  public synchronized void schedule(final ILspLayer aLayer) {
    if (destroyed) {
      return;
    }

    ILspTaskExecutor taskExecutor = getTaskExecutor(aLayer);
    if (taskExecutor == null) {
      return;
    }

    // Recorded even when busy, so the running task's finally block schedules one more run.
    taskScheduled = true;

    if (isBusy()) {
      return;
    }

    // Time left in the current period; lastRunNanos starts at 0, so the first call normally gets a
    // large negative delay and runs at once.
    long delay = periodMillis - ((System.nanoTime() - lastRunNanos) / 1000000);
    if (alwaysDelayExecution) {
      delay = periodMillis;
    }
    try {
      // Delays of 10 ms or less are not worth deferring and run immediately.
      if (delay <= 10) {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("Scheduled task");
        }
        // Mark as busy while the task executor is being called
        future = noOpFuture;
        future = taskExecutor.execute(createTask(runnable, aLayer, source, fMessage));
      } else {
        if (fLogger.isTraceEnabled()) {
          fLogger.trace("Delayed execution for task by " + delay);
        }
        future = noOpFuture;
        future = taskExecutor.execute(createDelayedTask(runnable, aLayer, source, fMessage, delay, TimeUnit.MILLISECONDS));
      }
    } catch (RuntimeException e) {
      fLogger.error("Unexpected error from task \"" + fMessage + "\"", e);
      // A done future keeps isBusy false after a failed submit, so later schedule calls can try
      // again.
      future = TLinDoneFuture.getInstance();
      throw e;
    }
  }

  /**
   * Returns whether the last scheduled task is still running.
   */
  public synchronized boolean isBusy() {
    // Null future means no task submitted or the last run finished.
    return future != null && !future.isCancelled() && !future.isDone();
  }

  /**
   * Returns whether the task is scheduled.
   *
   * @return {@code true} if a task is scheduled, or {@code false} otherwise.
   */
  public synchronized boolean isTaskScheduled() {
    return taskScheduled;
  }

  /**
   * Returns whether there is a pending or scheduled Task.
   *
   * @return {@code true} if a task is scheduled or already waiting for execution, {@code false} otherwise.
   */
  public synchronized boolean isPending() {
    return isBusy() || isTaskScheduled();
  }

  private ILspTaskExecutor getTaskExecutor(ILspLayer aLayer) {
    TLspViewServices viewServices = view.getServices();
    return viewServices == null ? null : viewServices.getTaskExecutor(aLayer);
  }


  private TLspTaskExecutorRunnable createTask(Runnable aRunnable, ILspLayer aLayer, Object aSource, String aMessage) {
    return createDelayedTask(aRunnable, aLayer, aSource, aMessage, 0, TimeUnit.MILLISECONDS);
  }

  private TLspTaskExecutorRunnable createDelayedTask(final Runnable aRunnable, final ILspLayer aLayer, Object aSource, final String aMessage, long aDelay, TimeUnit aDelayUnit) {
    return new TLspTaskExecutorRunnable(aSource, new ThrottledTaskRunnable(aRunnable, aLayer, aMessage), 0, newPaintAvailable, aDelay, aDelayUnit) {
      @Override
      public String getMessage() {
        return aMessage;
      }
    };
  }

  private static class NoOpFuture implements Future {

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      return false;
    }

    @Override
    public boolean isCancelled() {
      return false;
    }

    @Override
    public boolean isDone() {
      return false;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
      return null;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      return null;
    }
  }

  private class ThrottledTaskRunnable implements Runnable {
    private final Runnable runnable;
    private final String fMessage;
    private final ILspLayer layer;

    public ThrottledTaskRunnable(Runnable aRunnable, ILspLayer aLayer, String aMessage) {
      runnable = aRunnable;
      fMessage = aMessage;
      layer = aLayer;
    }

    @Override
    public void run() {
      try {
        // The flag is cleared before the runnable runs, so schedule calls made during the run are
        // kept for a follow-up execution.
        synchronized (TLinThrottledSingleTaskScheduler.this) {
          if (destroyed) {
            return;
          }

          taskScheduled = false;
          lastRunNanos = System.nanoTime();
        }
        // Execute the runnable outside the synchronized block
        runnable.run();
      } finally {
        synchronized (TLinThrottledSingleTaskScheduler.this) {
          // Cleared before rescheduling so schedule no longer sees the scheduler as busy.
          future = null;

          //If we have been scheduled a 2nd time during the execution of this task, schedule a second execution.
          if (taskScheduled) {
            schedule(layer);
          }
        }
      }
    }

    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append("ThrottledTaskRunnable");
      sb.append("{Message='").append(fMessage).append('\'');
      sb.append(", Runnable=").append(runnable);
      sb.append('}');
      return sb.toString();
    }
  }
}
