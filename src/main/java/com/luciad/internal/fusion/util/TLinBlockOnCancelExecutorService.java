/*
 * Wraps each submitted Runnable or Callable in a blocker that holds a one-shot latch and a started
 * flag. The returned Future is wrapped in a BlockingFuture that shares both. The blocker runs its
 * task at most once and opens the latch when the task ends. The future's get waits on that latch
 * before asking the delegate, so a task cancelled mid-run is still waited for. A task cancelled
 * before it started has its latch opened by the future instead, and the blocker then skips the
 * task if the executor ever calls it.
 */
package com.luciad.internal.fusion.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An {@link ExecutorService} decorator whose submitted tasks' {@code Future}s only return from {@code get} once the
 * task itself has finished running, also when the task was cancelled while it was <i>running</i>.
 */
public class TLinBlockOnCancelExecutorService implements ExecutorService {

  private final ExecutorService delegate;

  public TLinBlockOnCancelExecutorService(ExecutorService aDelegate) {
    delegate = aDelegate;
  }

  /**
   * Not wrapped, so tasks given to execute get no blocking future.
   */
  @Override
  public void execute(Runnable aCommand) {
    delegate.execute(aCommand);
  }

  @Override
  public void shutdown() {
    delegate.shutdown();
  }

  @Override
  public List<Runnable> shutdownNow() {
    return delegate.shutdownNow();
  }

  @Override
  public boolean isShutdown() {
    return delegate.isShutdown();
  }

  @Override
  public boolean isTerminated() {
    return delegate.isTerminated();
  }

  @Override
  public boolean awaitTermination(long aTimeout, TimeUnit aUnit) throws InterruptedException {
    return delegate.awaitTermination(aTimeout, aUnit);
  }

  @Override
  public <T> Future<T> submit(Callable<T> aTask) {
    // The task is wrapped before submission so the blocker and the returned future share one latch
    // and one flag.
    CallableBlocker<T> blockOnCancelTask = wrapCallable(aTask);
    Future<T> future = delegate.submit(blockOnCancelTask);
    return blockOnCancelTask.wrapFuture(future);
  }

  @Override
  public <T> Future<T> submit(Runnable aTask, T aResult) {
    RunnableBlocker blockOnCancelTask = wrapRunnable(aTask);
    Future<T> future = delegate.submit(blockOnCancelTask, aResult);
    return blockOnCancelTask.wrapFuture(future);
  }

  @Override
  public Future<?> submit(Runnable aTask) {
    RunnableBlocker blockOnCancelTask = wrapRunnable(aTask);
    Future<?> future = delegate.submit(blockOnCancelTask);
    return blockOnCancelTask.wrapFuture(future);
  }

  private RunnableBlocker wrapRunnable(Runnable aTask) {
    return new RunnableBlocker(aTask);
  }

  private <V> CallableBlocker<V> wrapCallable(Callable<V> aTask) {
    return new CallableBlocker<V>(aTask);
  }

  @Override
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> aTasks) throws InterruptedException {
    Collection<CallableBlocker<T>> blockOnCancelTasks = wrapTasks(aTasks);
    List<Future<T>> futures = delegate.invokeAll(blockOnCancelTasks);
    return wrapFutures(blockOnCancelTasks, futures);
  }

  /**
   * Pairs each wrapper with a future by position. This relies on invokeAll returning futures in
   * the iteration order of the submitted collection, which the ArrayList from wrapTasks keeps.
   */
  private <T> List<Future<T>> wrapFutures(Collection<CallableBlocker<T>> aBlockOnCancelTasks, List<Future<T>> aFutures) {
    List<Future<T>> blockOnCancelFutures = new ArrayList<Future<T>>(aFutures.size());

    Iterator<CallableBlocker<T>> it = aBlockOnCancelTasks.iterator();
    for (Future<T> future : aFutures) {
      blockOnCancelFutures.add(it.next().wrapFuture(future));
    }

    return blockOnCancelFutures;
  }

  private <T> Collection<CallableBlocker<T>> wrapTasks(Collection<? extends Callable<T>> aTasks) {
    Collection<CallableBlocker<T>> blockOnCancelTasks = new ArrayList<CallableBlocker<T>>(aTasks.size());
    for (Callable<T> task : aTasks) {
      blockOnCancelTasks.add(wrapCallable(task));
    }
    return blockOnCancelTasks;
  }

  @Override
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> aTasks, long timeout, TimeUnit aUnit) throws
                                                                                                               InterruptedException {
    Collection<CallableBlocker<T>> blockOnCancelTasks = wrapTasks(aTasks);
    List<Future<T>> futures = delegate.invokeAll(blockOnCancelTasks, timeout, aUnit);
    return wrapFutures(blockOnCancelTasks, futures);
  }

  /**
   * Passed straight to the delegate, so these tasks are neither wrapped nor waited for on
   * cancellation.
   */
  @Override
  public <T> T invokeAny(Collection<? extends Callable<T>> aTasks) throws InterruptedException, ExecutionException {
    return delegate.invokeAny(aTasks);
  }

  @Override
  public <T> T invokeAny(Collection<? extends Callable<T>> aTasks, long aTimeout, TimeUnit aUnit) throws InterruptedException,
                                                                                                         ExecutionException,
                                                                                                         TimeoutException {
    return delegate.invokeAny(aTasks, aTimeout, aUnit);
  }

  private static class RunnableBlocker implements Runnable {
    private final CountDownLatch latch = new CountDownLatch(1);
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final Runnable task;

    public RunnableBlocker(Runnable delegate) {
      this.task = delegate;
    }

    @Override
    public void run() {
      // Losing this race means a cancel came first and the future already opened the latch, so the
      // task must not run.
      if (!started.compareAndSet(false, true)) {
        return;
      }
      try {
        task.run();
      } finally {
        // Opens the latch even when the task throws, so a waiting get does not block forever on a
        // failed task.
        latch.countDown();
      }
    }

    private <R> Future<R> wrapFuture(Future<R> aFuture) {
      return new BlockingFuture<R>(aFuture, latch, started);
    }
  }

  private static class CallableBlocker<V> implements Callable<V> {
    private final Callable<V> task;
    private final CountDownLatch latch = new CountDownLatch(1);
    private final AtomicBoolean started = new AtomicBoolean(false);

    public CallableBlocker(Callable<V> aDelegate) {
      this.task = aDelegate;
    }

    @Override
    public V call() throws Exception {
      // Reached only after an earlier cancel. The null result is never seen, because the delegate
      // future is cancelled and its get throws.
      if (!started.compareAndSet(false, true)) {
        return null;
      }
      try {
        return this.task.call();
      } finally {
        latch.countDown();
      }
    }

    private <R> Future<R> wrapFuture(Future<R> aFuture) {
      return new BlockingFuture<R>(aFuture, latch, started);
    }
  }

  private static class BlockingFuture<R> implements Future<R> {
    private final Future<R> delegate;
    private final CountDownLatch barrier;
    private final AtomicBoolean started;

    public BlockingFuture(Future<R> aDelegate, CountDownLatch aBarrier, AtomicBoolean aStarted) {
      this.delegate = aDelegate;
      this.barrier = aBarrier;
      this.started = aStarted;
    }

    /**
     * Opens the latch only for a task that was cancelled and had not started. The compare-and-set
     * fails for a task already running, and that task's own finally block opens the latch instead.
     */
    private void releaseIfNeverStarted() {
      if (this.delegate.isCancelled() && this.started.compareAndSet(false, true)) {
        this.barrier.countDown();
      }
    }

    @Override
    public boolean cancel(boolean aMayInterruptIfRunning) {
      // Example: cancelled before starting, the latch opens here and get returns at once with the
      // delegate's CancellationException. Cancelled while running, started is already true, so get
      // waits until the task returns.
      boolean cancelled = this.delegate.cancel(aMayInterruptIfRunning);
      releaseIfNeverStarted();
      return cancelled;
    }

    @Override
    public boolean isCancelled() {
      return this.delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
      return this.delegate.isDone();
    }

    @Override
    public R get() throws InterruptedException, ExecutionException {
      releaseIfNeverStarted();
      this.barrier.await();
      return this.delegate.get();
    }

    @Override
    public R get(long aTimeout, TimeUnit aUnit) throws InterruptedException, ExecutionException, TimeoutException {
      releaseIfNeverStarted();
      // The same timeout is passed to the latch wait and then to the delegate's get. If the latch
      // does not open in time, the result is a TimeoutException.
      if (this.barrier.await(aTimeout, aUnit)) {
        return this.delegate.get(aTimeout, aUnit);
      }
      throw new TimeoutException();
    }
  }
}
