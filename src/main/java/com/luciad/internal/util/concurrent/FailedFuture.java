/*
 * Stands in for a task that ended with an exception. It holds only the failure, so get never
 * blocks and always rethrows it wrapped, and cancel reports false because the task is already
 * finished.
 */
package com.luciad.internal.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future for a task that already failed: it is done from the start, cannot be cancelled, and
 * every get throws an ExecutionException that wraps the failure.
 */
class FailedFuture<V> implements Future<V> {

  private final Throwable failure;

  FailedFuture(Throwable aFailure) {
    failure = aFailure;
  }

  @Override
  public boolean cancel(boolean aMayInterruptIfRunning) {
    return false;
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean isDone() {
    return true;
  }

  @Override
  public V get() throws ExecutionException {
    throw new ExecutionException(failure);
  }

  @Override
  public V get(long aTimeout, TimeUnit aUnit) throws ExecutionException {
    // The timeout is ignored because there is nothing to wait for.
    return get();
  }
}
