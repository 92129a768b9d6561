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
 * Schedules a repaint for a single LspLayer. Makes sure there is at most 1 repaint scheduled at one time.
 *
 * Also if a request for a repaint is done at a rate higher than the specified hertz, the rate is limited.
 */
public class TLinThrottledSingleTaskScheduler {
  /**
   * An empty future which is non-null and non-complete.
   * This is to make sure isBusy() returns true while a task is being submitted.
   */
  static final Future placeholderFuture = new NullFuture();

  /**
   * Runs once per scheduled execution; it is never called concurrently because at most one
   * execution is scheduled at a time.
   */
  private final Runnable task;
  private final Object source;
  private final ILspView view;
  private final long intervalMillis;
  private final String message;
  private final ILcdLogger logger;

  private Future currentFuture = null;
  private boolean rescheduleRequested = false;
  private long lastRunTime = 0l;
  private boolean runImmediately;

  private boolean newPaintAvailable = true;
  private boolean destroyed = false;

  /**
   * Sets up a task scheduler.
   *
   * @param aRunnable The method to invoke in the task
   * @param aSource Check {@link TLspTaskExecutorRunnable#getSource()}
   * @param aView The view to which this layer belongs.
   * @param aHertz The interval in hertz at which we not go over. If the request rate goes over this limit, the tasks will be throttled.
   * @param aMessage Check {@link TLspTaskExecutorRunnable#getMessage()}.
   * @param aNewPaintAvailable Check {@link TLspTaskExecutorRunnable#newPaintAvailableWhenFinished()}.
   */
  public TLinThrottledSingleTaskScheduler(Runnable aRunnable, Object aSource, ILspView aView, double aHertz, String aMessage, boolean aNewPaintAvailable) {
    this(aRunnable, aSource, aView, aHertz, aMessage, aNewPaintAvailable, TLcdLoggerFactory.getLogger(aSource.getClass()));
  }

  /**
   * Sets up a task scheduler.
   *
   * @param aRunnable The method to invoke in the task
   * @param aSource Check {@link TLspTaskExecutorRunnable#getSource()}
   * @param aView The view to which this layer belongs.
   * @param aHertz The interval in hertz at which we not go over. If the request rate goes over this limit, the tasks will be throttled.
   * @param aMessage Check {@link TLspTaskExecutorRunnable#getMessage()}.
   * @param aNewPaintAvailable Check {@link TLspTaskExecutorRunnable#newPaintAvailableWhenFinished()}.
   * @param aLogger The logger to use.
   */
  public TLinThrottledSingleTaskScheduler(Runnable aRunnable, Object aSource, ILspView aView,
                                          double aHertz, String aMessage, boolean aNewPaintAvailable,
                                          ILcdLogger aLogger) {
    task = aRunnable;
    source = aSource;
    view = aView;
    // The period between runs in milliseconds, truncated. For example, 20 Hz gives 50 ms and 3 Hz
    // gives 333 ms.
    intervalMillis = (long) (1000.0 / aHertz);
    message = aMessage;
    newPaintAvailable = aNewPaintAvailable;
    logger = aLogger;
  }

  /**
   * Destroys the task scheduler. An active task will be allowed to finish, though no new tasks
   * will be scheduled.
   */
  public synchronized void destroy(){
    destroyed = true;
  }

  /**
   * Schedules the task for later execution.
   * If task is not yet running the task will be scheduled to run now or at a later time.
   * If the task is already running a new run in will be rescheduled once the task completes, ensuring the task runs at least once.
   *
   * @param aLayer the layer that's being painted. The task is scheduled through its view.
   */
  public synchronized void schedule(ILspLayer aLayer) {
    if (destroyed) {
      return;
    }

    ILspTaskExecutor taskExecutor = getTaskExecutor(aLayer);
    if (taskExecutor == null) {
      return;
    }

    // This is set before the busy check so that a request made while a run is in progress is not
    // lost. The running task sees the flag in its finally block and schedules once more.
    rescheduleRequested = true;//always need to repaint so if there is no other repaint ongoing do a new repaint. If there is, a new one will be requested once it finishes.
    if (isBusy()) {
      return;
    }

    // This is the part of the interval that has not yet elapsed since the last run started. For
    // example, with a 50 ms interval and a run that started 20 ms ago, the delay is 30 ms. If the
    // interval has already passed, the delay is zero or negative.
    long delay = intervalMillis - (System.nanoTime() - lastRunTime) / 1000000;
    if (runImmediately) {
      delay = intervalMillis;
    }
    try {
      // Delays of 10 ms or less are not worth a delayed task, so the task is executed straight
      // away.
      if (delay <= 10) { //At most 10 ms, so just run it without delay
        if (logger.isTraceEnabled()) {
          logger.trace("Scheduled task");
        }
        // This must be assigned before execute(). The executor may run the task, or a nested
        // schedule() may be re-entered, before execute() returns, and isBusy() has to report true
        // during that window.
        currentFuture = placeholderFuture;//so isBusy() stays true while .execute is running
        currentFuture = taskExecutor.execute(createTask(task, aLayer, source, message));
      } else {
        if (logger.isTraceEnabled()) {
          logger.trace("Delayed execution for task by " + delay);
        }
        currentFuture = placeholderFuture;//so isBusy() stays true while .execute is running
        currentFuture = taskExecutor.execute(createDelayedTask(task, aLayer, source, message, delay, TimeUnit.MILLISECONDS));
      }
    } catch (RuntimeException e) {
      // The placeholder never completes, so leaving it in place would keep isBusy() true forever
      // and block every later schedule().
      logger.error("Unexpected error from task \"" + message + "\"", e);
      //Reset the current future so that later calls can schedule the task again.
      currentFuture = TLinDoneFuture.getInstance();
      throw e;
    }
  }

  /**
   * @return True if the task is currently scheduled or running, false if it's not.
   */
  public synchronized boolean isBusy() {
    // A null, cancelled or completed future all count as idle, so schedule() may submit again.
    return currentFuture != null && !currentFuture.isCancelled() && !currentFuture.isDone();
  }

  private ILspTaskExecutor getTaskExecutor(ILspLayer aLayer) {
    TLspViewServices viewServices = view.getServices();
    if (viewServices != null) {
      return viewServices.getTaskExecutor(aLayer);
    }
    return null;
  }

  private TLspTaskExecutorRunnable createTask(final Runnable aRunnable, ILspLayer aLayer, final Object aSource, final String aMessage) {
    return createDelayedTask(aRunnable, aLayer, aSource, aMessage, 0, TimeUnit.MILLISECONDS);
  }

  private TLspTaskExecutorRunnable createDelayedTask(final Runnable aRunnable, ILspLayer aLayer, Object aSource, final String aMessage, long aDelay, TimeUnit aDelayUnit) {
    // The wrapper's synchronized bookkeeping decides whether a follow-up run is needed. The raw
    // runnable is never handed to the executor directly.
    return new TLspTaskExecutorRunnable(aSource, new ThrottledTaskRunnable(aRunnable, aLayer, aMessage), 0, newPaintAvailable, aDelay, aDelayUnit) {
      @Override
      public String getMessage() {
        //Return the stored message string directly.
        return aMessage;
      }
    };
  }

  /**
   * Future implementation, technically NULL, but it's a non null object to ensure isBusy() always returns true.
   * It's used as a placeholder to ensure that if the Runnable is done before the Future is assigned to currentFuture, that currentFuture is not set back to null.
   */
  private static class NullFuture implements Future {
    public boolean cancel(boolean mayInterruptIfRunning) {
      return false;
    }

    public boolean isCancelled() {
      return false;
    }

    public boolean isDone() {
      return false;
    }

    public Object get() throws InterruptedException, ExecutionException {
      return null;
    }

    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      return null;
    }
  }

  private class ThrottledTaskRunnable implements Runnable {
    private final Runnable task;
    private final String message;
    private final ILspLayer layer;

    public ThrottledTaskRunnable(Runnable aRunnable, ILspLayer aLayer, String aMessage) {
      this.task = aRunnable;
      this.message = aMessage;
      layer = aLayer;
    }

    @Override
    public void run() {
      try {
        synchronized (TLinThrottledSingleTaskScheduler.this) {
          // Even on this early return, the finally block still clears currentFuture. A reschedule
          // attempt there stops at the destroyed check in schedule().
          if (TLinThrottledSingleTaskScheduler.this.destroyed) {
            return;
          }
          // The flag is cleared before the task runs, so any schedule() call during task.run()
          // sets it again and triggers exactly one more pass afterwards.
          rescheduleRequested = false;
          // The start time, not the end time, is recorded, so the throttle interval is measured
          // from the start of one run to the start of the next.
          lastRunTime = System.nanoTime();
        }
        task.run();
      } finally {
        synchronized (TLinThrottledSingleTaskScheduler.this) {
          // This is cleared before calling schedule() so that isBusy() is false and the call can
          // submit. The lock is re-entrant, so calling schedule() from here is allowed.
          currentFuture = null;
          if (TLinThrottledSingleTaskScheduler.this.rescheduleRequested) {
            schedule(layer);
          }
        }
      }
    }

    @Override
    public String toString() {
      return "ThrottledTaskRunnable{" +
             "Message='" + message + '\'' +
             ", Runnable=" + task +
             '}';
    }
  }
}
