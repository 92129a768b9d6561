/*
 * A Future that is completed by hand. The first call to setResult, setException or cancel marks it
 * done, wakes every thread waiting in get, and makes later completion calls return false. After
 * that, get throws ExecutionException for a stored exception, throws CancellationException after
 * cancel, or returns the result.
 */
package com.luciad.internal.util.async;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SettableFuture<V> implements Future<V> {

  /**
   * volatile lets isDone and isCancelled read these fields without taking the monitor.
   */
  private volatile boolean done;
  private volatile boolean cancelled;

  private volatile V result;
  private volatile Exception exception;

  @Override
  public synchronized boolean cancel(boolean mayInterruptIfRunning) {
    // done is checked under the monitor, so only one completion call can win; cancelled is set
    // only when cancel is that call.
    if (done) {
      return false;
    }

    done = true;
    cancelled = true;

    notifyAll();

    return true;
  }

  public synchronized boolean setResult(V result) {
    if (!done) {
      this.result = result;

      done = true;

      notifyAll();

      return true;
    }

    return false;
  }

  public synchronized boolean setException(Exception exception) {
    if (!done) {
      this.exception = exception;

      done = true;

      notifyAll();

      return true;
    }

    return false;
  }


  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public boolean isDone() {
    return done;
  }

  @Override
  public synchronized V get() throws InterruptedException, ExecutionException {
    // Waits in a loop because wait can return before notifyAll has been called.
    while (!done) {
      wait();
    }

    return getResult();
  }

  @Override
  public synchronized V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    final long timeoutMillis = unit.toMillis(timeout);

    if (done) {
      return getResult();
    } else {
      // When the future is not yet done, a timeout of zero or less throws TimeoutException at once
      // without waiting.
      if (timeoutMillis <= 0) {
        throw new TimeoutException();
      }

      long now = System.currentTimeMillis();
      long remaining = timeoutMillis;

      while (remaining > 0 && !done) {
        wait(remaining);

        long after = System.currentTimeMillis();

        remaining -= (after - now);
      }

      if (done) {
        return getResult();
      }

      throw new TimeoutException();
    }
  }

  /**
   * Each completion path runs only while done is false, so at most one of exception, cancelled and
   * result is ever set.
   */
  private V getResult() throws ExecutionException {
    if (exception != null) {
      throw new ExecutionException(exception);
    } else if (cancelled) {
      throw new CancellationException();
    }

    return result;
  }

}
