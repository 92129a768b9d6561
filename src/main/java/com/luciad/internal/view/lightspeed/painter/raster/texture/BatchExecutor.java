/*
 * Works in a queue and flush cycle. execute appends a task under the lock and, if no flush is
 * pending, posts one flush to the delegate. Each flush takes one batch off the queue under the
 * lock, runs it outside the lock, then marks its futures done and posts the next flush while tasks
 * remain. shutdown only stops new submissions: tasks already queued are still flushed unless
 * shutdownNow removes them. awaitTermination waits on the same lock that every flush notifies when
 * it ends.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Executor that groups the submitted tasks into batches and hands each batch to a
 * {@link BatchHandler}, on the wrapped executor. The handler prices every task; tasks are gathered
 * in submission order until their summed price reaches the target batch size, or until the batch
 * holds the maximum number of tasks. A task priced above the target forms a batch of its own.
 * <p>
 * The handler runs the work of the tasks itself (it knows their types); the futures returned by
 * {@code submit} complete when the batch that held their task has been handed over.
 */
class BatchExecutor extends AbstractExecutorService {

  /**
   * Prices tasks and runs batches of them.
   */
  interface BatchHandler {

    /**
     * Returns the price of the given task, in the units of the target batch size.
     */
    double getPriority(Runnable aRunnable);

    /**
     * Runs the given tasks as one batch.
     */
    void runBatch(ArrayList<Runnable> aRunnables);
  }

  /**
   * Runs the flushes; a flush occupies one of its threads while the handler runs the batch.
   */
  private final ExecutorService delegate;
  private final BatchHandler handler;
  private final int maxBatchSize;
  private final double targetBatchSize;

  /**
   * Guards queue, flushScheduled, activeFlushes and shutdown, and is the monitor that
   * awaitTermination waits on.
   */
  private final Object lock = new Object();
  private final ArrayDeque<Runnable> queue = new ArrayDeque<Runnable>();
  /**
   * True while a flush is posted but has not yet taken its batch; it is cleared as soon as that
   * flush starts, so a later submission can start another flush while the earlier batch still
   * runs.
   */
  private boolean flushScheduled = false;
  /**
   * Flushes that have taken a batch and not yet finished; isTerminated requires this to be 0.
   */
  private int activeFlushes = 0;
  private boolean shutdown = false;

  BatchExecutor(ExecutorService aDelegate, BatchHandler aHandler, int aMaxBatchSize, double aTargetBatchSize) {
    if (aDelegate == null || aHandler == null) {
      throw new NullPointerException("Executor or batch handler");
    }
    delegate = aDelegate;
    handler = aHandler;
    // A maximum below 1 is raised to 1, so every flush takes at least one task.
    maxBatchSize = Math.max(1, aMaxBatchSize);
    targetBatchSize = aTargetBatchSize;
  }

  @Override
  public void execute(Runnable aRunnable) {
    if (aRunnable == null) {
      throw new NullPointerException();
    }
    synchronized (lock) {
      if (shutdown) {
        throw new RejectedExecutionException("BatchExecutor is shut down");
      }
      queue.add(aRunnable);
      scheduleFlush();
    }
  }

  /**
   * Queues the task itself (not a wrapper), so that the handler sees its type; the returned future
   * completes once the task's batch has been run, and cancelling it before that removes the task.
   */
  @Override
  public java.util.concurrent.Future<?> submit(Runnable aRunnable) {
    if (aRunnable == null) {
      throw new NullPointerException();
    }
    BatchFuture future = new BatchFuture(aRunnable);
    execute(future);
    return future;
  }

  private void scheduleFlush() {
    // Called with the lock held.
    if (!flushScheduled && !queue.isEmpty()) {
      flushScheduled = true;
      delegate.execute(this::flush);
    }
  }

  private void flush() {
    ArrayList<Runnable> batch = new ArrayList<Runnable>();
    ArrayList<BatchFuture> futures = new ArrayList<BatchFuture>();
    synchronized (lock) {
      flushScheduled = false;
      activeFlushes++;
      double cost = 0;
      // Example with target 10 and prices 4, 4, 4: the first two are taken (cost 8), while the
      // third would reach 12 and stays queued for the next flush. A first task priced 15 is taken
      // alone, because an empty batch always accepts one task.
      while (!queue.isEmpty() && batch.size() < maxBatchSize) {
        Runnable next = queue.peek();
        Runnable task = next instanceof BatchFuture ? ((BatchFuture) next).task : next;
        // Cancelled futures are dropped without being priced or run.
        if (next instanceof BatchFuture && ((BatchFuture) next).isCancelled()) {
          queue.poll();
          continue;
        }
        // getPriority runs with the lock held, so submissions wait until it returns.
        double price = handler.getPriority(task);
        if (!batch.isEmpty() && cost + price > targetBatchSize) {
          break;
        }
        queue.poll();
        batch.add(task);
        if (next instanceof BatchFuture) {
          futures.add((BatchFuture) next);
        }
        cost += price;
        if (cost >= targetBatchSize) {
          break;
        }
      }
    }
    try {
      if (!batch.isEmpty()) {
        handler.runBatch(batch);
      }
    } finally {
      // Runs even when runBatch throws, so the futures still complete and the remaining tasks
      // still get a flush.
      for (BatchFuture future : futures) {
        future.markDone();
      }
      synchronized (lock) {
        activeFlushes--;
        // Posts the next flush if tasks remain, then wakes any thread in awaitTermination.
        scheduleFlush();
        lock.notifyAll();
      }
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
    synchronized (lock) {
      shutdown = true;
      // Entries queued through submit come back as their BatchFuture wrappers, not as the
      // submitted tasks.
      ArrayList<Runnable> pending = new ArrayList<Runnable>(queue);
      queue.clear();
      lock.notifyAll();
      return pending;
    }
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
      return shutdown && queue.isEmpty() && activeFlushes == 0 && !flushScheduled;
    }
  }

  @Override
  public boolean awaitTermination(long aTimeout, TimeUnit aUnit) throws InterruptedException {
    // The deadline is fixed before locking; timedWait releases the lock while it waits, and the
    // loop rechecks termination after each wake-up.
    long deadline = System.nanoTime() + aUnit.toNanos(aTimeout);
    synchronized (lock) {
      while (!isTerminated()) {
        long left = deadline - System.nanoTime();
        if (left <= 0) {
          return false;
        }
        TimeUnit.NANOSECONDS.timedWait(lock, left);
      }
      return true;
    }
  }

  /**
   * Future of a submitted task: done when the batch that held the task has been run.
   */
  private static final class BatchFuture extends FutureTask<Object> {
    private final Runnable task;

    BatchFuture(Runnable aTask) {
      super(aTask, null);
      task = aTask;
    }

    /**
     * FutureTask.set has no effect when the future is already cancelled or done.
     */
    void markDone() {
      set(null);
    }

    @Override
    public void run() {
      // The handler runs the task's work; running the future only marks it done.
      markDone();
    }
  }
}
