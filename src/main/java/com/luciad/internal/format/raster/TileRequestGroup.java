/*
 * Merges the per-tile callbacks of one image request into a single report to an outer listener,
 * and stands in for all of the request's submitted futures as one Future. Callers raise expected
 * as they issue requests, and each onFinish counts as done while each onStart counts as failed.
 * finish then forwards one outcome to the listener and releases the latch that get and isDone wait
 * on.
 */
package com.luciad.internal.format.raster;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Groups asynchronous tile requests and reports them to a single listener.
 */
public class TileRequestGroup implements ImageLoadListener, Future {
  private final ImageLoadListener listener;
  private int expected;
  private int doneCount;
  private int failCount;
  private ArrayList<Future> futures = new ArrayList<Future>();
  private final CountDownLatch latch = new CountDownLatch(1);

  private volatile boolean cancelled = false;

  public TileRequestGroup(ImageLoadListener aListener, int aExpected) {
    this.listener = aListener;
    this.expected = aExpected;
  }

  @Override
  public void onStart() {
    failCount++;
  }

  @Override
  public void onFinish() {
    doneCount++;
  }

  @Override
  public void onSubmitted(Future future) {
    if (this.cancelled) {
      future.cancel(false);
    } else {
      futures.add(future);
    }
    // Only the first stored future passes this test, so the outer listener is told of the group
    // once. For example, three submissions give one onSubmitted call.
    if (!futures.isEmpty() && futures.get(0) == future) {
      listener.onSubmitted(this);
    }
  }

  @Override
  public boolean isCancelled2() {
    return listener.isCancelled2();
  }

  @Override
  public void onError(Throwable aE) {
    listener.onError(aE);
  }

  public void incrementExpected() {
    this.expected++;
  }

  public boolean allDone() {
    return doneCount == expected;
  }

  public boolean allFailed() {
    return failCount == expected;
  }

  public void finish() {
    assert (allDone() || !futures.isEmpty());
    // With a mixed result, such as expected 3, done 1 and failed 0, neither callback fires and
    // only the latch is released.
    if (allDone()) {
      listener.onFinish();
    } else if (allFailed()) {
      listener.onStart();
    }
    latch.countDown();
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // The flag is set first so that futures submitted after cancelling are cancelled in
    // onSubmitted.
    cancelled = true;
    boolean result = true;
    for (Future future: futures) {
      result &= future.cancel(mayInterruptIfRunning);
    }
    return result;
  }

  @Override
  public boolean isCancelled() {
    boolean aResult = cancelled;
    for (Future future: futures) {
      aResult |= future.isCancelled();
    }
    return aResult;
  }

  @Override
  public boolean isDone() {
    boolean result = latch.getCount() == 0;
    for (Future future: futures) {
      result &= future.isDone();
    }
    return result;
  }

  @Override
  public Object get() throws InterruptedException, ExecutionException {
    latch.await();
    for (Future future: futures) {
      future.get();
    }
    return null;
  }

  @Override
  public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    // The deadline is fixed before waiting on the latch, so the futures get only the time left
    // after that wait.
    long deadline = System.nanoTime() + unit.toNanos(timeout);
    if (!latch.await(timeout, unit)) {
      throw new TimeoutException();
    }
    for (Future future: futures) {
      future.get(deadline - System.nanoTime(), TimeUnit.NANOSECONDS);
    }
    return null;
  }
}
