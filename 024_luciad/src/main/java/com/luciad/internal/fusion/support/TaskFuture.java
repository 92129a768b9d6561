/*
 * Base for a runnable task that is also its own Future. submit hands the task to a TaskExecutor. A
 * state reference moves once from SUBMITTED to CANCELLED or DONE, and a one-shot latch released by
 * done() unblocks get. Failures go to the callback and into a volatile field that get rethrows.
 */
package com.luciad.internal.fusion.support;

import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.core.TaskExecutor;
import com.luciad.internal.util.NamedLock;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class for a task that is both a Future and reports its failures to a FusionCallback.
 */
public abstract class TaskFuture<Result, Callback extends FusionCallback<Result>> implements Runnable, Future<Result> {
  private static final Object STATE_SUBMITTED = "SUBMITTED";
  private static final Object STATE_CANCELLED = "CANCELLED";
  private static final Object STATE_DONE = "DONE";

  protected final Callback callback;
  private final Object futureLock = new NamedLock("Future lock");
  private Future submittedFuture = null;
  private final AtomicReference<Object> state = new AtomicReference<>(STATE_SUBMITTED);
  private final CountDownLatch doneLatch = new CountDownLatch(1);
  /**
   * The failure that occurred, if it did, null otherwise.
   */
  protected volatile Throwable failure;

  public TaskFuture(Callback callback) {
    this.callback = callback;
  }

  public Future<Result> submit(TaskExecutor parallelExecutor) {
    InterruptedException ex = null;
    Throwable t = null;
    // The lock only guards storing the executor's future. Failures are reported after it is
    // released, so callbacks never run while futureLock is held.
    synchronized (futureLock) {
      try {
        submittedFuture = parallelExecutor.submit(this);
        //note we don't hold a lock on futureLock when events happen.
      } catch (InterruptedException e) {
        submittedFuture = Futures.failed(e);
        ex = e;
      } catch (Throwable throwable) {
        submittedFuture = Futures.failed(throwable);
        t = throwable;
      }
    }
    // A submission that failed never runs, so its failure is reported here and done() releases any
    // waiting get calls.
    if (ex != null) {
      failInterrupted(ex);
      done();
    }
    if (t != null) {
      fail(t);
      done();
    }
    return this;
  }

  @Override
  public boolean isCancelled() {
    return (state.get() == STATE_CANCELLED);
  }

  protected final boolean tryCancel() {
    // compareAndSet lets only the first of cancel and done win, so the callback hears of
    // cancellation at most once.
    final boolean hasCancelled = this.state.compareAndSet(STATE_SUBMITTED, STATE_CANCELLED);
    if (hasCancelled) {
      callback.onFailure(new CancellationException());
    }
    return hasCancelled;
  }

  public void done() {
    // After a cancellation the state stays CANCELLED, but the latch is still released.
    this.state.compareAndSet(STATE_SUBMITTED, STATE_DONE);
    doneLatch.countDown();
  }

  @Override
  public boolean isDone() {
    return state.get() != STATE_SUBMITTED;
  }

  @Override
  public final Result get() throws InterruptedException, ExecutionException {
    doneLatch.await();
    return getResult();
  }

  @Override
  public final Result get(long l, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
    if (!doneLatch.await(l, timeUnit)) {
      throw new TimeoutException(l + " " + timeUnit);
    }
    return getResult();
  }

  private Result getResult() throws ExecutionException {
    // Cancellation takes precedence over a recorded failure. With neither, the result is null.
    if (isCancelled()) {
      throw new CancellationException();
    }
    if (failure != null) {
      throw new ExecutionException(failure);
    }
    return null;
  }

  public final void fail(Throwable failure2) {
    // Failures after cancellation are dropped. Otherwise the callback is told before the failure
    // is stored for get.
    if (!isCancelled()) {
      callback.onFailure(failure2);
      this.failure = failure2;
    }
  }

  public final void failInterrupted(InterruptedException e) {
    // Restores the interrupt status, which catching InterruptedException clears, before reporting.
    Thread.currentThread().interrupt();
    fail(e);
  }

  public Future getSubmittedFuture() {
    return submittedFuture;
  }
}
