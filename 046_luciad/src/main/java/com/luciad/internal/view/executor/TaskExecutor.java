package com.luciad.internal.view.executor;

import com.luciad.internal.util.ThreadDumps;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.task.TaskEvent;
import com.luciad.view.lightspeed.services.task.TaskEventType;
import com.luciad.view.lightspeed.services.task.TaskListener;
import com.luciad.view.lightspeed.task.TaskRunnable;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Asynchronous runner that executes tasks on a pool of threads.
 */
public class TaskExecutor implements com.luciad.view.lightspeed.services.task.TaskExecutor {

  static final Logger log = LoggerFactory.getLogger(TaskExecutor.class);

  /**
   * Seconds that awaitIdle waits; compared as MAX_RETRIES * 1000 milliseconds.
   */
  private static final int MAX_RETRIES = 10;

  // Lock guarding the state of this executor.
  final Object lock = new Object();
  // Running and pending tasks (accessed as part of the synch lock)
  final Map<Runnable, TLcdPair<Future, TrackedTask>> futures;
  /**
   * Pending tasks per source in submission order. The set ignores a second submission of the same
   * task while it is still queued.
   */
  final Map<Object, LinkedHashSet<TaskRunnable>> pendingBySource;
  /**
   * Identity-keyed. An entry is removed when it empties, so a present entry always has at least
   * one active task.
   */
  private final Map<Object, TLcdIdentityHashSet<TaskRunnable>> activeBySource;
  /**
   * Delayed tasks stay in their pending queue but are skipped by startNextPending until released.
   */
  private final TLcdIdentityHashSet<TaskRunnable> delayedTasks;

  // Executor services (accessed as part of the synch lock)
  private ExecutorService executor;
  private ScheduledExecutorService delayedExecutor;

  boolean destroyed = false;

  /**
   * Number of available processors minus one, with a minimum of 2.
   */
  public static final int DEFAULT_THREAD_COUNT = Math.max(2, Runtime.getRuntime()
                                                                    .availableProcessors() - 1);
  private int threadCount;
  ILspView view;
  private TaskListeners listeners = new TaskListeners();

  /**
   * Creates a new TaskExecutor for the given view using the given number of threads.
   *
   * @param view the owner
   * @param threadCount number of threads
   */
  public TaskExecutor(ILspView view, int threadCount) {
    this.view = view;
    this.threadCount = threadCount;
    this.executor = null;
    this.futures = new IdentityHashMap<Runnable, TLcdPair<Future, TrackedTask>>();
    this.pendingBySource = new IdentityHashMap<Object, LinkedHashSet<TaskRunnable>>();
    this.activeBySource = new IdentityHashMap<Object, TLcdIdentityHashSet<TaskRunnable>>();
    this.delayedTasks = new TLcdIdentityHashSet<TaskRunnable>();
    if (log.isTraceEnabled()) {
      log.trace("Using " + threadCount + " threads for asynchronous task executor.");
    }
  }

  /**
   * Returns the number of threads.
   *
   * @return the number of threads
   */
  public int getThreadCount() {
    return threadCount;
  }

  /**
   * Set the number of threads to use.
   * <p/>
   * If the current ExecutorService is a ThreadPoolExecutor, its pool sizes are updated as well.
   *
   * @param threadCount number of concurrent threads
   */
  public void setThreadCount(int threadCount) {
    synchronized (lock) {
      this.threadCount = threadCount;
      if (executor instanceof ThreadPoolExecutor) {
        if (threadCount < ((ThreadPoolExecutor) executor).getCorePoolSize()) {
          ((ThreadPoolExecutor) executor).setCorePoolSize(threadCount);
          ((ThreadPoolExecutor) executor).setMaximumPoolSize(threadCount);
        } else {
          ((ThreadPoolExecutor) executor).setMaximumPoolSize(threadCount);
          ((ThreadPoolExecutor) executor).setCorePoolSize(threadCount);
        }
      }
    }
  }

  /**
   * Returns a future representing the task.
   * <p/>
   *
   * @param task the task
   * @return the object to track the task progress
   */
  @Override
  public Future submit(TaskRunnable task) {
    // Throws once destroyed. submitInternal repeats the check under the lock and returns null,
    // covering a destroy between the two.
    synchronized (lock) {
      if (destroyed) {
        throw new IllegalStateException("Using already destroyed tasks executor");
      }
    }
      return submitInternal(task, false);
  }

  private Future submitInternal(TaskRunnable task, boolean ignoreQueue) {
    // Wrap in common wrapper
    TrackedTask wrapper = new TrackedTask(this, task);
    synchronized (lock) {
      if (destroyed) {
        return null;
      }

      if (executor == null) {
        // Create executor
        executor = createExecutor();
      }

      // Queue instead of running when the task has a delay, or when running futures already reach
      // threadCount - 1 and its source has active tasks (&& binds tighter than ||). With
      // threadCount 4 and 3 futures, a task whose source has 1 active task is queued.
      // startNextPending passes ignoreQueue because it has already picked the task.
      if (!ignoreQueue && (task.getDelay() > 0 || futures.size() >= this.threadCount - 1 && hasQueuedFor(task.getSource()))) {
        if (task.getDelay() > 0) {
          delayedTasks.add(task);
          if (delayedExecutor == null) {
            delayedExecutor = new ScheduledThreadPoolExecutor(1, new NamedSingleThreadPool("ILspTaskExecutor-delayed"));
          }
          // The task is also added to its source queue below. It becomes eligible to start only
          // once DelayedTask clears its delayed mark.
          delayedExecutor.schedule(new DelayedTask(task, this), task.getDelay(), task.getUnit());
        }
        // Retrieve queue for that source
        LinkedHashSet<TaskRunnable> runnables = pendingBySource.get(task.getSource());
        if (runnables == null) {
          // Create the queue of runnables for that source
          runnables = new LinkedHashSet<TaskRunnable>();
          pendingBySource.put(task.getSource(), runnables);
        }
        runnables.add(task);
      } else {
        // Enqueue runnable in active opers
        addActive(task.getSource(), task);

        Future future = executor.submit(wrapper);
        futures.put(task, new TLcdPair<Future, TrackedTask>(future, wrapper));
      }

      // Returned even when the task was only queued, not yet given to the pool.
      return new TaskFuture(this, task);
    }
  }

  private boolean hasQueuedFor(Object source) {
    return countActiveFor(source) != 0;
  }

  private int countActiveFor(Object source) {
    TLcdIdentityHashSet<TaskRunnable> taskRunnables = activeBySource.get(source);
    if (taskRunnables == null) {
      return 0;
    } else {
      return taskRunnables.size();
    }
  }

  private boolean hasRunnableFor(Object source) {
    LinkedHashSet<TaskRunnable> taskRunnables = pendingBySource.get(source);
    if (taskRunnables == null) {
      return false;
    } else {
      for (TaskRunnable task : taskRunnables) {
        if (!isDelayed(task)) {
          return true;
        }
      }
      return false;
    }
  }

  private boolean isDelayed(TaskRunnable task) {
    return delayedTasks.contains(task);
  }

  /**
   * Starts pending work only if the task was still marked delayed, so a timer firing after
   * clearDelayed or awaitIdle does nothing.
   */
  final void removeDelayed(TaskRunnable task) {
    synchronized (lock) {
      if (delayedTasks.remove(task)) {
        startNextPending();
      }
    }
  }

  // EXPECTED TO BE CALLED THROUGH LOCK
  private void clearDelayed() {
    // Releasing every delay lets flush and awaitIdle drain the queues. Scheduled DelayedTasks
    // still fire later and find nothing to remove.
    if (delayedTasks.isEmpty()) {
      return;
    }
    delayedTasks.clear();
    startNextPending();
  }

  // EXPECTED TO BE CALLED THROUGH LOCK
  private void addActive(Object source, TaskRunnable task) {
    TLcdIdentityHashSet<TaskRunnable> taskRunnables = activeBySource.get(source);
    if (taskRunnables == null) {
      taskRunnables = new TLcdIdentityHashSet<TaskRunnable>();
      activeBySource.put(source, taskRunnables);
    }
    taskRunnables.add(task);
  }

  /**
   * Changes activeBySource, which is guarded by lock, so call it while holding lock.
   */
  final void removeActive(Object source, TaskRunnable task) {
    TLcdIdentityHashSet<TaskRunnable> taskRunnables = activeBySource.get(source);
    if (taskRunnables != null) {
      taskRunnables.remove(task);
      if (taskRunnables.isEmpty()) {
        activeBySource.remove(source);
      }
    }
  }

  // EXPECTED TO BE CALLED THROUGH LOCK
  private int countPending() {
    int count = 0;
    for (LinkedHashSet<TaskRunnable> taskRunnables : pendingBySource.values()) {
      count += taskRunnables.size();
    }
    return count;
  }

  // Blocking; clears the delayed tasks and waits until no tasks are running or pending
  @Override
  public void flush() {
    synchronized (lock) {
      int passes = 0;
      int done = 0;

      clearDelayed();
      while (!futures.isEmpty() || !pendingBySource.isEmpty()) {
        try {
          // wait releases the lock so finishing tasks can update the maps. It polls every 10 ms,
          // swallows interrupts and has no time limit.
          lock.wait(10L);
        } catch (InterruptedException ignored) {
          // ignored NO-SONAR
        }
        passes++;
        log.debug("  " + passes + " passes; " + done + " out of " + futures.size() + " done");
      }
    }
  }

  // Blocking; waits until all tasks are finished, then shuts down the executor services
  @Override
  public void awaitIdle() {
    synchronized (lock) {
      int passes = 0;
      int done = 0;

      log.debug("Aborting " + futures.size() + " pending tasks");
      long startTime = System.currentTimeMillis();
      while (!futures.isEmpty() || !pendingBySource.isEmpty()) {
        // Cleared on every pass, so tasks delayed while waiting cannot hold up the abort.
        clearDelayed();
        long j = System.currentTimeMillis();
        // After 10 seconds, logs every unfinished task and throws with a thread dump. The
        // executors are not shut down on that path.
        if (j - startTime > MAX_RETRIES * 1000) {
          log.error("Too much time in abort, printing runnables that never finish");
          for (TLcdPair<Future, TrackedTask> futureTrackedTaskPair : futures.values()) {
            log.error("Started? " + futureTrackedTaskPair.getValue().isStarted() + ", Source: " +
                      futureTrackedTaskPair.getValue().getTask().getSource() + " Runnable: " +
                      futureTrackedTaskPair.getValue().getTask().getRunnable());
          }
          String threadDump = ThreadDumps.getThreadDump();
          throw new IllegalStateException("Spending too much time (" + (j - startTime) + ")" +
                                          " in abort of task executor, should not happen (max abort duration = " + MAX_RETRIES + "s)\n" + threadDump);
        }
        try {
          lock.wait(10L);
        } catch (InterruptedException ignored) {
          // ignored NO-SONAR
        }
        passes++;
        log.debug("  " + passes + " passes; " + done + " out of " + futures.size() + " done");
      }
      // shutdown lets already submitted work finish. The next submit creates a fresh executor.
      if (executor != null) {
        executor.shutdown();
        executor = null;
      }
      if (delayedExecutor != null) {
        delayedExecutor.shutdown();
        delayedExecutor = null;
      }

      // The loop exits only with futures and pendingBySource empty, so this can only report
      // leftover activeBySource entries.
      if (!futures.isEmpty() || !activeBySource.isEmpty() || !pendingBySource.isEmpty()) {
        log.warn("Task executor shutdown incomplete (" + pendingBySource.size() + " queued, " +
                 futures.size() + "|" + activeBySource.size() + "running)");
      }

      activeBySource.clear();
      futures.clear();
      delayedTasks.clear();
    }
  }

  @Override
  public void destroy() {
    synchronized (lock) {
      // After this, submit throws and submitInternal returns null.
      awaitIdle();
      destroyed = true;
    }
  }

  @Override
  public void addListener(TaskListener listener) {
    listeners.addListener(listener);
  }

  @Override
  public void removeListener(TaskListener listener) {
    listeners.removeListener(listener);
  }

  private void fireEvent(TaskRunnable task, TaskEventType eventType) {
    listeners.dispatch(new TaskEvent(task, -1L, 0, eventType, null));
  }

  private void fireException(TaskRunnable task, Throwable invocationTargetException) {
    listeners.dispatch(new TaskEvent(task, -1L, 0, TaskEventType.EXCEPTION, invocationTargetException));
  }

  /**
   * Create the thread pool to handle the task
   *
   * @return thread pool to handle asynchronous tasks
   */
  protected ExecutorService createExecutor() {
    return Executors.newFixedThreadPool(threadCount, new NamedSingleThreadPool("ILspTaskExecutor"));
  }

  /**
   * Starts a pending task, if a thread is available.
   * <p/>
   * EXPECTED TO BE CALLED THROUGH LOCK
   */
  final void startNextPending() {
    // check whether we can start a new thread
    if (futures.size() >= this.threadCount) {
      return;
    }

    // Find the queue with at least one element and minimum number active
    int minActive = Integer.MAX_VALUE;
    LinkedHashSet<TaskRunnable> queue = null;
    Object queueSource = null;

    for (Map.Entry<Object, LinkedHashSet<TaskRunnable>> entry : pendingBySource.entrySet()) {
      int active = countActiveFor(entry.getKey());
      boolean hasRunnable = hasRunnableFor(entry.getKey());
      if (entry.getValue() != null && !entry.getValue().isEmpty() &&
          active < minActive && hasRunnable){
        queueSource = entry.getKey();
        minActive = active;
        queue = entry.getValue();
      }
    }

    if (queue != null) {
      // Do not start the task if its source already occupies all threads but one.
      if (this.threadCount > 1 && minActive >= this.threadCount - 1) {
        return;
      }
      TaskRunnable next = null;
      for (TaskRunnable taskRunnable : queue) {
        if (!isDelayed(taskRunnable)) {
          next = taskRunnable;
          break;
        }
      }

      // next is non-null here, because hasRunnable required an undelayed task in this queue.
      queue.remove(next);
      // Remove the queue if there are no more elements for that source
      if (queue.isEmpty()) {
        pendingBySource.remove(queueSource);
      }

      // check next and submit the next
      if (next != null) {
        // ignoreQueue sends it straight to the pool. Re-entering the lock is allowed because Java
        // monitors are reentrant.
        submitInternal(next, true);
      }
    }
  }
}
