package com.luciad.internal.view.lightspeed.resources.asynchronous;

import com.luciad.internal.util.TLinCheck;
import com.luciad.internal.view.lightspeed.painter.CurrentLayersProvider;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdPaintExceptionHandler;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutor;
import com.luciad.view.lightspeed.services.asynchronous.ILspTaskExecutorListener;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorEvent;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;

import java.lang.ref.WeakReference;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Thread pool based implementation of the {@link ILspTaskExecutor}.
 */
public class PooledTaskExecutor implements ILspTaskExecutor {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PooledTaskExecutor.class);
  /**
   * Contains all tasks submitted to the thread pool.
   * The corresponding value for the tasks consists of both the {@link Future} and the {@link TaskRunner}.
   */
  private final Map<Runnable, TLcdPair<Future, TaskRunner>> submittedTasks;

  /** Used to synchronize access to the data structures below */
  private final Object lock = new Object();

  /**
   * The thread pool. Created lazily, on the first submission.
   */
  private ExecutorService threadPool;
  /**
   * Thread pool for delayed tasks. Will be created lazily
   */
  private ScheduledExecutorService delayedExecutor;

  /**
   * All currently running tasks (organized per 'source').
   */
  private final Map<Object, TLcdIdentityHashSet<TLspTaskExecutorRunnable>> runningTasksBySource;

  /**
   * All queued tasks (organized per 'source').
   * <p/>
   * Key is the 'runnable.source', which may be null
   */
  private final Map<Object, LinkedHashSet<TLspTaskExecutorRunnable>> queuedTasksBySource;

  /**
   * The set of 'delayed' tasks.
   * <p/>
   * We keep them in here as long as the delay has not expired.
   */
  private final TLcdIdentityHashSet<TLspTaskExecutorRunnable> delayedTasks;

  /**
   * Whether this task executor has been destroyed
   */
  private boolean destroyed = false;

  /**
   * The default thread pool size.
   */
  public static final int DEFAULT_THREAD_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);

  /**
   * The view may be null. Task exceptions are then only logged and fired as events.
   */
  private ILspView view;
  /**
   * The maximum (target) thread pool size.
   */
  private int threadPoolSize;
  /**
   * Listeners
   */
  private TaskExecutorListenerList listeners = new TaskExecutorListenerList();

  /**
   * It holds only weak references, so a scheduled release does not keep the task or this executor
   * reachable until the delay expires.
   */
  private static class DelayedTaskReleaser implements Runnable {
    private final WeakReference<TLspTaskExecutorRunnable> taskRef;
    private final WeakReference<PooledTaskExecutor> executorRef;

    public DelayedTaskReleaser(TLspTaskExecutorRunnable aTask, PooledTaskExecutor aExecutor) {
      executorRef = new WeakReference<PooledTaskExecutor>(aExecutor);
      taskRef = new WeakReference<TLspTaskExecutorRunnable>(aTask);
    }

    @Override
    public void run() {
      TLspTaskExecutorRunnable task = taskRef.get();
      PooledTaskExecutor executor = executorRef.get();
      // If either was collected, there is nothing left to release.
      if (task == null || executor == null) {
        return;
      }
      executor.onDelayExpired(task);
    }
  }

  /**
   * Constructs a task executor.
   *
   * @param aThreadPoolSize the maximum number of threads that is allowed to execute
   *                        tasks in parallel.
   */
  public PooledTaskExecutor(ILspView aView, int aThreadPoolSize) {
    // The size is not checked here. A value of zero or less makes Executors.newFixedThreadPool
    // throw IllegalArgumentException on the first submission.
    view = aView;
    threadPoolSize = aThreadPoolSize;
    // The thread pool is created lazily, on the first submission.
    threadPool = null;
    // Identity maps compare tasks and sources by reference, so equal but distinct sources get
    // separate queues. A null source is a valid key.
    submittedTasks = new IdentityHashMap<Runnable, TLcdPair<Future, TaskRunner>>();
    queuedTasksBySource = new IdentityHashMap<Object, LinkedHashSet<TLspTaskExecutorRunnable>>();

    runningTasksBySource = new IdentityHashMap<Object, TLcdIdentityHashSet<TLspTaskExecutorRunnable>>();
    delayedTasks = new TLcdIdentityHashSet<TLspTaskExecutorRunnable>();

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Using " + aThreadPoolSize + " threads for asynchronous task executor.");
    }
  }

  /**
   * Returns the maximum number of asynchronous threads that may be used to calculate tasks.
   *
   * @return the maximum number of asynchronous threads that may be used to calculate tasks.
   */
  public int getThreadPoolSize() {
    return threadPoolSize;
  }

  /**
   * Sets the maximum number of threads to use for asynchronous calculation of the tasks.
   *
   * @param aThreadCount The maximum number of thread to use in the thread pool.
   */
  public void setThreadPoolSize(int aThreadCount) {
    synchronized (lock) {
      threadPoolSize = aThreadCount;
      // Before the first submission there is no pool, and the new size is simply used when the
      // pool is created. If createThreadPool returns something other than a ThreadPoolExecutor,
      // only the throttling limit changes.
      if (threadPool instanceof ThreadPoolExecutor) {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) threadPool;
        // The core size may never exceed the maximum size, so the order depends on the direction of the change
        if (aThreadCount < executor.getCorePoolSize()) {
          // For example, going from 4 to 2: setting the maximum to 2 while the core size is still
          // 4 would throw IllegalArgumentException.
          executor.setCorePoolSize(aThreadCount);
          executor.setMaximumPoolSize(aThreadCount);
        } else {
          executor.setMaximumPoolSize(aThreadCount);
          executor.setCorePoolSize(aThreadCount);
        }
      }
    }
  }

  @Override
  public Future execute(TLspTaskExecutorRunnable aTaskExecutorRunnable) {
    synchronized (lock) {
      // submit repeats this check under the lock, because destroy may run in between. In that case
      // null is returned instead of throwing.
      if (destroyed) {
        throw new IllegalStateException("Using already destroyed tasks executor");
      }
    }
    return submit(aTaskExecutorRunnable, false);
  }

  /**
   * Submits a task for processing, or queues it if it cannot be started yet.
   *
   * @param aTask the task to start.
   * @param aForceSubmission whether or not to force submission.
   * @return a future for the task, or {@code null} if this executor is destroyed.
   */
  private Future submit(TLspTaskExecutorRunnable aTask, boolean aForceSubmission) {
    TaskRunner r = new TaskRunner(aTask);
    synchronized (lock) {
      if (destroyed) {
        // Ignore this runnable
        return null;
      }
      if (threadPool == null) {
        threadPool = createThreadPool();
      }

      // && binds tighter than ||, so a task is queued if it is delayed, or if the pool is nearly
      // full and its source already has a running task. With threadPoolSize 4 and 3 tasks
      // submitted, a task from a busy source is queued, while one from an idle source is still
      // submitted. Forced submissions skip this check.
      if (!aForceSubmission && (aTask.getDelay() > 0 || submittedTasks.size() >= threadPoolSize - 1 && hasRunningTasks(aTask.getSource()))) {
        // Don't yet submit the task, but enqueue it:
        // - delayed tasks need to wait for the delay to expire.
        // - when the pool is (nearly) busy, tasks with a source that already has running tasks are throttled.
        if (aTask.getDelay() > 0) {
          // A delayed task also goes into the per-source queue below. Membership in delayedTasks
          // only marks it as not startable until the releaser removes the mark.
          delayedTasks.add(aTask);
          if (delayedExecutor == null) {
            delayedExecutor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("ILspTaskExecutor-delayed"));
          }
          delayedExecutor.schedule(new DelayedTaskReleaser(aTask, this), aTask.getDelay(), aTask.getDelayUnit());
        }

        // LinkedHashSet keeps insertion order, so the oldest task starts first, and a task queued
        // twice is held once.
        LinkedHashSet<TLspTaskExecutorRunnable> scheduledRunnables = queuedTasksBySource.get(aTask.getSource());
        if (scheduledRunnables == null) {
          scheduledRunnables = new LinkedHashSet<TLspTaskExecutorRunnable>();
          queuedTasksBySource.put(aTask.getSource(), scheduledRunnables);
        }
        scheduledRunnables.add(aTask);
      } else {
        // The worker's finally block needs the same lock, so it cannot remove these entries before
        // both maps are updated.
        markRunning(aTask.getSource(), aTask);

        Future<?> future = threadPool.submit(r);
        submittedTasks.put(aTask, new TLcdPair<Future, TaskRunner>(future, r));
      }
      // Each call returns a new TaskFuture that looks up the task's state by identity, for queued
      // and submitted tasks alike.
      return new TaskFuture(aTask);
    }
  }

  private boolean hasRunningTasks(Object aSource) {
    return countRunningTasks(aSource) != 0;
  }

  private int countRunningTasks(Object aSource) {
    TLcdIdentityHashSet<TLspTaskExecutorRunnable> result = runningTasksBySource.get(aSource);
    if (result == null) {
      return 0;
    }

    return result.size();
  }

  /**
   * A source whose queued tasks are all delayed is never picked by startNextQueuedTask.
   */
  private boolean hasStartableTasks(Object aSource) {
    LinkedHashSet<TLspTaskExecutorRunnable> result = queuedTasksBySource.get(aSource);
    if (result == null) {
      return false;
    }

    for (TLspTaskExecutorRunnable task : result) {
      if (!isDelayed(task)) {
        return true;
      }
    }

    return false;
  }

  private boolean isDelayed(TLspTaskExecutorRunnable aTask) {
    return delayedTasks.contains(aTask);
  }

  private void onDelayExpired(TLspTaskExecutorRunnable aTask) {
    synchronized (lock) {
      if (delayedTasks.remove(aTask)) {
        // At most one task starts per expiry. Further tasks start as running tasks finish.
        startNextQueuedTask();
      }
    }
  }

  /**
   * The caller must hold the lock.
   */
  private void clearDelayedTasks() {
    if (!delayedTasks.isEmpty()) {
      // Clear delayed tasks and trigger wakeup
      delayedTasks.clear();
      startNextQueuedTask();
    }
  }

  private void markRunning(Object aSource, TLspTaskExecutorRunnable aRunnable) {
    TLcdIdentityHashSet<TLspTaskExecutorRunnable> result = runningTasksBySource.get(aSource);
    if (result == null) {
      result = new TLcdIdentityHashSet<TLspTaskExecutorRunnable>();
      runningTasksBySource.put(aSource, result);
    }
    result.add(aRunnable);
  }

  /**
   * Empty sets are removed, so the map holds only sources with running tasks.
   */
  private void markFinished(Object aSource, TLspTaskExecutorRunnable aRunnable) {
    TLcdIdentityHashSet<TLspTaskExecutorRunnable> result = runningTasksBySource.get(aSource);
    if (result != null) {
      result.remove(aRunnable);
      if (result.isEmpty()) {
        runningTasksBySource.remove(aSource);
      }
    }
  }

  /**
   * Frees the slot of a task that ended, or that was cancelled before it started, and starts the
   * next queued task. Assumes we are in a synchronized block.
   */
  private void releaseSlot(Object aSource, TLspTaskExecutorRunnable aRunnable) {
    submittedTasks.remove(aRunnable);
    markFinished(aSource, aRunnable);
    if (!destroyed) {
      startNextQueuedTask();
    }
  }

  @Override
  public void flush() {
    synchronized (lock) {
      // Make sure all delayed tasks become active.
      clearDelayedTasks();

      // wait releases the lock, so workers can enter their finally blocks and remove themselves.
      // Nothing in this class calls notify, so progress relies on the 10 ms timeout. flush has no
      // time limit.
      int pass = 0;
      // Wait until all submitted and queued tasks have finished
      while (!submittedTasks.isEmpty() || !queuedTasksBySource.isEmpty()) {
        int numDone = 0;
        try {
          lock.wait(10);
        } catch (InterruptedException e) {
        } finally {
          pass++;
          sLogger.debug("  " + pass + " passes; " + numDone + " out of " + submittedTasks.size() + " done");
        }
      }
    }
  }

  @Override
  public void abort() {
    synchronized (lock) {
      int pass = 0;
      // abort cancels nothing: it waits for submitted and queued tasks to finish, then shuts the
      // pools down.
      sLogger.debug("Aborting " + submittedTasks.size() + " pending tasks");
      long time0 = System.currentTimeMillis();
      // Wait until all submitted and queued tasks have completed
      while (!submittedTasks.isEmpty() || !queuedTasksBySource.isEmpty()) {
        // This is repeated on every pass, because tasks submitted while wait released the lock may
        // be delayed again.
        clearDelayedTasks();

        long time1 = System.currentTimeMillis();
        // After 10 s it throws, listing the unfinished tasks and a thread dump. The pools are then
        // left running.
        if (time1 - time0 > 10000) {
          sLogger.error("Too much time in abort, printing runnables that never finish");
          for (TLcdPair<Future, TaskRunner> pair : submittedTasks.values()) {
            sLogger.error("Started? " + pair.getValue().isStarted() + ", Source: " + pair.getValue().getTask().getSource() + " Runnable: " + pair.getValue().getTask().getRunnable());
          }
          String threadDump = TLinCheck.getThreadDump();
          throw new IllegalStateException("Spending too much time (" + (time1 - time0) + ") in abort of task executor, should not happen (max abort duration = " + 10 + "s)\n" + threadDump);
        }

        int numDone = 0;
        try {
          lock.wait(10);
        } catch (InterruptedException ignore) {
        } finally {
          pass++;
        }
        sLogger.debug("  " + pass + " passes; " + numDone + " out of " + submittedTasks.size() + " done");
      }

      // The next submit recreates the pools lazily, so an aborted executor stays usable unless it
      // is destroyed.
      if (threadPool != null) {
        threadPool.shutdown();
        threadPool = null;
      }
      if (delayedExecutor != null) {
        delayedExecutor.shutdown();
        delayedExecutor = null;
      }
      if (!submittedTasks.isEmpty() || !runningTasksBySource.isEmpty() || !queuedTasksBySource.isEmpty()) {
        sLogger.warn("Task executor shutdown incomplete (" + queuedTasksBySource.size() + " queued, " + submittedTasks.size() + "|" + runningTasksBySource.size() + "running)");
      }
      // The bookkeeping is cleared even after the warning, so a fresh pool starts from empty maps.
      runningTasksBySource.clear();
      submittedTasks.clear();
      delayedTasks.clear();
    }
  }

  @Override
  public void destroy() {
    synchronized (lock) {
      // destroyed is set only after abort returns. Finishing tasks check it before starting queued
      // ones, so setting it first would strand the queue until the abort timeout.
      abort();
      destroyed = true;
    }
  }

  @Override
  public void addTaskListener(ILspTaskExecutorListener aTaskExecutorListener) {
    // The listener list needs no lock.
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

  /**
   * Future for a task that may still be queued or already submitted to the thread pool.
   */
  private class TaskFuture implements Future {
    private Object source;
    private TLspTaskExecutorRunnable runnable;
    private boolean cancelled = false;

    /**
     * The source is read once here, so every later lookup uses the key the task was queued under.
     */
    private TaskFuture(TLspTaskExecutorRunnable aRunnable) {
      source = aRunnable.getSource();
      runnable = aRunnable;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      synchronized (lock) {
        // A second cancel returns false.
        if (cancelled) {
          return false;
        }

        TLcdPair<Future, TaskRunner> pair = submittedTasks.get(runnable);
        if (pair != null) {
          cancelled = pair.getKey().cancel(mayInterruptIfRunning);
          // A pool task cancelled before it starts never runs its TaskRunner, and so never reaches
          // that runner's finally block. Without this removal it would stay in submittedTasks, and
          // flush and abort would loop until their waits gave up. Started tasks stay counted until
          // they finish.
          if (!pair.getValue().isStarted()) {
            // The task is not started, so it no longer counts as submitted or running.
            releaseSlot(source, runnable);
          }
        } else {
          LinkedHashSet<TLspTaskExecutorRunnable> scheduled = queuedTasksBySource.get(source);
          if (scheduled != null && scheduled.contains(runnable)) {
            scheduled.remove(runnable);
            if (scheduled.isEmpty()) {
              queuedTasksBySource.remove(source);
            }
            cancelled = true;
          }
        }

        return cancelled;
      }
    }

    @Override
    public boolean isCancelled() {
      synchronized (lock) {
        return cancelled;
      }
    }

    @Override
    public boolean isDone() {
      synchronized (lock) {
        // A cancelled task counts as done.
        if (cancelled) {
          return true;
        }

        TLcdPair<Future, TaskRunner> f = submittedTasks.get(runnable);
        if (f != null) {
          return f.getKey().isDone();
        }

        LinkedHashSet<TLspTaskExecutorRunnable> scheduled = queuedTasksBySource.get(source);
        // A task in neither map counts as done, because finishing removes it from submittedTasks.
        return (scheduled == null || !scheduled.contains(runnable));
      }
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
      // On a still-queued task, get forces submission, bypassing any delay and per-source
      // throttling, and then waits. It returns null if the task is gone or the executor is
      // destroyed.
      Future f = resolveFuture();
      if (f != null) {
        return f.get();
      } else {
        return null;
      }
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      // The timeout covers only the wait on the pool future, not the submission.
      Future f = resolveFuture();
      if (f != null) {
        return f.get(timeout, unit);
      } else {
        return null;
      }
    }

    /**
     * Returns the actual {@link Future} that represents this task, submitting the task first if it is still queued.
     * <p/>
     * This takes the lock, so make sure you do not require other locks in your calling method.
     *
     * @return the {@link Future}
     */
    private Future resolveFuture() {
      synchronized (lock) {
        TLcdPair<Future, TaskRunner> f = submittedTasks.get(runnable);
        if (f == null) {
          LinkedHashSet<TLspTaskExecutorRunnable> scheduled = queuedTasksBySource.get(source);
          if (scheduled != null && scheduled.contains(runnable)) {
            // Still queued: submit it now so that it can be waited for.
            scheduled.remove(runnable);
            if (scheduled.isEmpty()) {
              queuedTasksBySource.remove(source);
            }
            // A forced submission skips the queuing check that put the task here.
            submit(runnable, true);

            // This is still null if the executor was destroyed, because submit then returns
            // without submitting.
            f = submittedTasks.get(runnable);
          }
        }
        // The caller waits on this future outside the lock, so the worker can take the lock in its
        // finally block.
        return f == null ? null : f.getKey();
      }
    }
  }

  /**
   * Runnable that wraps the {@link TLspTaskExecutorRunnable}
   * to track start and finish and to be able to fire events.
   */
  private class TaskRunner implements Runnable {
    private boolean started = false;
    private TLspTaskExecutorRunnable task;

    private TaskRunner(TLspTaskExecutorRunnable aTask) {
      this.task = aTask;
    }

    public boolean isStarted() {
      return started;
    }

    public TLspTaskExecutorRunnable getTask() {
      return task;
    }

    @Override
    public void run() {
      // Run the task and report its outcome. Always free the task when the execution is done,
      // and start the next queued task.
      started = true;
      try {
        fireEvent(task, TLspTaskExecutorEvent.Type.STARTED);

        task.run();

        // Thread.interrupted clears the flag, so a pooled thread interrupted by cancel(true) is
        // reused without it.
        if (!Thread.interrupted()) {
          fireEvent(task, TLspTaskExecutorEvent.Type.FINISHED);
        } else {
          fireEvent(task, TLspTaskExecutorEvent.Type.INTERRUPTED);
        }
      } catch (Exception t) {
        if (view != null) {
          ILcdPaintExceptionHandler handler = view.getPaintExceptionHandler();
          if (handler != null) {
            // The handler gets the source's first current layer when it has one, otherwise null.
            if (task.getSource() instanceof CurrentLayersProvider && !((CurrentLayersProvider) task.getSource()).getCurrentLayers().isEmpty()) {
              handler.handlePaintException(t, (ILcdLayer) ((CurrentLayersProvider) task.getSource()).getCurrentLayers().iterator().next());
            } else {
              handler.handlePaintException(t, null);
            }
          }
        }
        fireExceptionEvent(task, t);
        sLogger.error("Exception in asynchronous task [" + task + "]", t);
      } catch (Throwable t) {
        if (view != null) {
          ILcdPaintExceptionHandler handler = view.getPaintExceptionHandler();
          if (handler != null) {
            handler.handlePaintException(new ExecutionException(t), null);
          }
        }
        fireExceptionEvent(task, t);
        sLogger.error("Error in asynchronous task [" + task + "]", t);
      } finally {
        // This runs even for failing tasks, so each one frees its slot and starts the next queued
        // task.
        synchronized (lock) {
          releaseSlot(task.getSource(), task);
        }
      }
    }
  }

  /**
   * Starts the next queued task, picking the appropriate one, from the appropriate 'source' list.
   * <p/>
   * Assumes we are in a synchronized block.
   */
  private void startNextQueuedTask() {
    // If there's no place, just return, we'll be notified when the task is done anyway.
    if (submittedTasks.size() >= threadPoolSize) {
      // For example, with threadPoolSize 4 and 4 tasks submitted, nothing starts.
      return;
    }

    // Pick the source with the fewest running tasks that has a startable queued task.
    int minQueued = Integer.MAX_VALUE;
    LinkedHashSet<TLspTaskExecutorRunnable> minRunnables = null;
    Object minSource = null;
    // Ties go to the first source in IdentityHashMap iteration order, which is unspecified.
    for (Map.Entry<Object, LinkedHashSet<TLspTaskExecutorRunnable>> entry : queuedTasksBySource.entrySet()) {
      int scheduled = countRunningTasks(entry.getKey());
      boolean canQueue = hasStartableTasks(entry.getKey());
      if (entry.getValue() != null && !entry.getValue().isEmpty() && scheduled < minQueued && canQueue) {
        minSource = entry.getKey();
        minQueued = scheduled;
        minRunnables = entry.getValue();
      }
    }
    if (minRunnables != null) {
      // The chosen source has the fewest running tasks, so no other source would pass this check
      // either. With threadPoolSize 4, a source with 3 running tasks waits. With size 1 the check
      // is skipped.
      if (threadPoolSize > 1 && minQueued >= threadPoolSize - 1) {
        // This source already occupies all threads but one, do not start any more tasks for it
        return;
      }
      // Launch the oldest non-delayed task of this source.
      Iterator<TLspTaskExecutorRunnable> it = minRunnables.iterator();
      TLspTaskExecutorRunnable newRunnable;
      // hasStartableTasks guaranteed a non-delayed task, so next does not run out.
      do {
        newRunnable = it.next();
      } while (isDelayed(newRunnable));

      minRunnables.remove(newRunnable);
      if (minRunnables.isEmpty()) {
        queuedTasksBySource.remove(minSource);
      }
      if (newRunnable != null) {
        submit(newRunnable, true);
      }
    }
  }

  /**
   * Subclasses may override this. setThreadPoolSize resizes the pool only when it is a
   * ThreadPoolExecutor, which newFixedThreadPool returns.
   */
  protected ExecutorService createThreadPool() {
    return Executors.newFixedThreadPool(threadPoolSize, new NamedThreadFactory("ILspTaskExecutor"));
  }
}
