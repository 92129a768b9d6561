/*
 * Future wrapper that delegates every query to the executor's Future, which is set after
 * submission. It returns its owner's semaphore permit at most once, either when the task ends or
 * when cancel succeeds.
 */
package com.luciad.internal.fusion.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class BoundedFutureBase<R> implements Future<R> {

  private volatile Future<? extends R> future;
  private final AtomicBoolean released;

  final BoundedExecutorService owner;

  BoundedFutureBase(BoundedExecutorService owner) {
    this.owner = owner;
    this.released = new AtomicBoolean();
  }

  void releasePermit() {
    // The compare-and-set lets only the first caller release, so a task cancelled while it is
    // finishing still gives back one permit, not two.
    if (released.compareAndSet(false, true)) {
      owner.permits.release();
    }
  }

  public void setFuture(Future<? extends R> future) {
    this.future = future;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // Needs setFuture to have run first; the permit is released only when cancel actually
    // succeeds.
    boolean result = future.cancel(mayInterruptIfRunning);
    if (result) {
      releasePermit();
    }
    return result;
  }

  @Override
  public boolean isCancelled() {
    return future.isCancelled();
  }

  @Override
  public boolean isDone() {
    return future.isDone();
  }

  @Override
  public R get() throws InterruptedException, ExecutionException {
    return future.get();
  }

  @Override
  public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return future.get(timeout, unit);
  }
}
