/*
 * A Future whose underlying future can be swapped while callers wait on it. Cancellation carries
 * over to the replacement. Blocking get calls try again after a swap, and the timed variant keeps
 * one deadline across retries, measured on the injected clock. A future must be set before cancel,
 * isCancelled, isDone or get is called.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.internal.fusion.core.util.ILinClock;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SwappableFuture<T> implements Future<T> {
  private final ILinClock clock;

  /**
   * volatile lets the unsynchronized get methods see swaps made under the lock.
   */
  private volatile Future<T> future;
  /**
   * Remembers the mayInterruptIfRunning flag of the last successful cancel, so a replacement can
   * be cancelled the same way.
   */
  private boolean cancelRequested = false;

  public SwappableFuture(ILinClock clock) {
    this.clock = clock;
  }

  public Future<T> getFuture() {
    return future;
  }

  public synchronized void replaceFuture(Future<T> maybeDifferentFuture, Future<T> replacement) {
    // Compares identity to swap only if the current future is still the expected one, which works
    // as a compare-and-set under the lock.
    if (this.future == maybeDifferentFuture) {
      setFuture(replacement);
    }
  }

  public synchronized void setFuture(Future<T> replacement) {
    // If the outgoing future was cancelled, the replacement is cancelled too, so a cancel is not
    // lost when the future is swapped.
    if (future != null && future.isCancelled()) {
      replacement.cancel(cancelRequested);
    }
    future = replacement;
  }

  @Override
  public synchronized boolean cancel(boolean mayInterruptIfRunning) {
    boolean cancelled = future.cancel(mayInterruptIfRunning);
    if (cancelled) {
      // Recorded only when the cancel succeeded, so setFuture copies the flag of a cancel that
      // took effect.
      cancelRequested = mayInterruptIfRunning;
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

  @Override
  public T get() throws InterruptedException, ExecutionException {
    while (true) {
      Future<T> previous = future;
      T value = previous.get();
      // If the future was swapped while this thread was blocked, the old value is thrown away and
      // the loop waits on the new future.
      if (previous == future) {
        return value;
      }
    }
  }

  @Override
  public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    // The deadline is fixed once in clock units. For example, if the clock counts milliseconds and
    // reads 1000, a 2 second timeout gives a limit of 3000.
    long limit = clock.getTime() + clock.getTimeUnit().convert(timeout, unit);

    while (true) {
      Future<T> previous = future;
      // Each retry waits only for the time left until the deadline, so a swap does not restart the
      // timeout.
      T value = previous.get(limit - clock.getTime(), clock.getTimeUnit());
      if (previous == future) {
        return value;
      }
    }
  }
}
