package com.luciad.internal.fusion.tilestore;

import com.luciad.internal.fusion.core.util.ILinClock;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future implementation that delegates to a previously provided future. {@link #setFuture(Future)}
 * can be called multiple times and will cause the delegate future to be replaced by the new one.
 *
 */
public class TLinCascadingFuture<T> implements Future<T> {

  private final ILinClock clock;
  private volatile Future<T> future;

  /**
   * Remembers the interrupt flag of a successful cancel, so a replacement future is cancelled the
   * same way.
   */
  private boolean mayInterruptIfRunning = false;

  public TLinCascadingFuture(ILinClock aClock) {
    clock = aClock;
  }

  public Future<T> getCurrentFuture() {
    return future;
  }

  public synchronized void setFuture(Future<T> aOldFuture, Future<T> aNewFuture) {
    // Compare-and-set by identity: the swap happens only if aOldFuture is still current, so a
    // stale replacement is ignored.
    if (aOldFuture == future) {
      setFuture(aNewFuture);
    }
  }

  public synchronized void setFuture(Future<T> aFuture) {
    // If the current future was cancelled, the new one is cancelled too, so a cancel survives a
    // swap.
    if (future != null && future.isCancelled()) {
      aFuture.cancel(mayInterruptIfRunning);
    }
    future = aFuture;
  }

  /*
  Simple delegation methods
   */

  @Override
  public synchronized boolean cancel(boolean aMayInterruptIfRunning) {
    // Throws a NullPointerException if no future has been set yet; the same holds for every
    // delegate method.
    boolean cancelled = future.cancel(aMayInterruptIfRunning);
    if (cancelled) {
      mayInterruptIfRunning = aMayInterruptIfRunning;
    }
    return cancelled;
  }

  @Override
  public synchronized boolean isCancelled() {
    return future.isCancelled();
  }

  @Override
  public synchronized boolean isDone() {
    return future.isDone();
  }

  /*
   * As the underlying future can be replaced while waiting, the get methods store the current future
   * and repeat the wait when the future they waited on is no longer the current one.
   * The timed variant computes a single end time and waits for the remaining time on every cycle.
   */

  @Override
  public T get() throws InterruptedException, ExecutionException {
    Future<T> delegate;
    T result;
    do {
      delegate = future;
      // Retries if the future was swapped while waiting, so the result always comes from the
      // latest future.
      result = delegate.get();
    } while (delegate != future);
    return result;
  }

  @Override
  public T get(long aTimeout, TimeUnit aUnit) throws InterruptedException, ExecutionException, TimeoutException {
    // For example, a timeout of 2 seconds on a millisecond clock at time 1000 gives an end time of
    // 3000. Each retry waits only 3000 minus the current time.
    long endTime = clock.getTime() + clock.getTimeUnit().convert(aTimeout, aUnit);
    Future<T> delegate;
    T result;
    do {
      delegate = future;
      result = delegate.get(endTime - clock.getTime(), clock.getTimeUnit());
    } while (delegate != future);
    return result;
  }
}
