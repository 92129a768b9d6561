/*
 * Tracks one queued image data request as a Future whose result is always null. begin marks it in
 * progress unless it was cancelled, advance passes each data arrival to the listener, and finish
 * or fail ends it. Each of finish, fail and cancel counts the latch down once, which releases any
 * get callers.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.internal.format.raster.ImageDataListener;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ImageDataTask implements Future {
  final TileRequest key;
  private final ImageDataListener target;

  private Throwable failure;

  private boolean inProgress;
  private boolean finished;
  private boolean cancelled;
  private final CountDownLatch latch = new CountDownLatch(1);

  ImageDataTask(TileRequest key, ImageDataListener target) {
    this.key = key;
    this.target = target;
  }

  /**
   * The argument is ignored; cancelling succeeds only while the request has neither begun nor
   * finished.
   */
  public synchronized boolean cancel(boolean b) {
    if (!finished && !inProgress) {
      synchronized (this) {
        cancelled = true;
      }
      latch.countDown();
      return true;
    } else {
      return false;
    }
  }

  public synchronized boolean isCancelled() {
    return cancelled;
  }

  public synchronized boolean isDone() {
    return finished || cancelled;
  }

  /**
   * Returns false for a cancelled request so the caller can skip it; otherwise, from now on,
   * cancel fails.
   */
  public synchronized boolean begin() {
    if (cancelled) {
      return false;
    }
    inProgress = true;
    return true;
  }

  public void finish() {
    synchronized (this) {
      inProgress = false;
      finished = true;
    }
    latch.countDown();
  }

  public void fail(Throwable e) {
    synchronized (this) {
      failure = e;
      inProgress = false;
      finished = true;
    }
    target.onError(e);
    latch.countDown();
  }

  /**
   * A recorded failure is thrown before cancellation is checked, and neither flag is read until
   * the latch opens.
   */
  public Object get() throws InterruptedException, ExecutionException {
    latch.await();
    synchronized (this) {
      if (failure != null) {
        throw new ExecutionException(failure);
      }
      if (cancelled) {
        throw new CancellationException();
      }
    }
    return null;
  }

  public Object get(long l, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
    if (!latch.await(l, timeUnit)) {
      throw new TimeoutException();
    }
    synchronized (this) {
      if (failure != null) {
        throw new ExecutionException(failure);
      }
    }
    if (isCancelled()) {
      throw new CancellationException();
    }
    return null;
  }

  /**
   * Returns true while the request still wants data; it returns false if the request is already
   * done, or once the listener returns false, which finishes it.
   */
  public boolean advance() {
    synchronized (this) {
      if (isDone()) {
        return false;

      }
    }

    boolean cont = target.onDataAvailable();
    synchronized (this) {
      if (!cont) {
        finish();
      }
      return !isDone();
    }

  }
}
