/*
 * Bridges callback-style completion to a blocking call: whichever of done, cancelled or threw
 * comes first stores its outcome and opens a one-shot latch, and get waits on that latch, then
 * turns the stored outcome into a return value or an exception.
 */
package com.luciad.internal.util.concurrent;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

/**
 * Turns an asynchronous task with a callback into a blocking call: pass this callback to the task,
 * then call {@link #get(Future)} with the task's future to wait for the outcome.
 *
 * @param <T> the result type
 */
public class TLinBlockingCallback<T> implements ILinCallback<T> {

  /**
   * The latch also publishes the fields: writes made before countDown are visible to the thread
   * returning from await, so the fields need no volatile.
   */
  private final CountDownLatch latch = new CountDownLatch(1);
  private T result;
  private Throwable error;
  private boolean cancelled;

  @Override
  public void done(T aResult) {
    result = aResult;
    latch.countDown();
  }

  @Override
  public void cancelled() {
    cancelled = true;
    latch.countDown();
  }

  @Override
  public void threw(Throwable aError) {
    error = aError;
    latch.countDown();
  }

  /**
   * Blocks until the task reports its outcome, and returns its result. When the waiting thread is
   * interrupted, the task's future is cancelled and the interrupt flag is set again.
   *
   * @param aFuture the future of the task this callback was given to
   * @return the result of the task
   * @throws CancellationException when the task was cancelled
   * @throws RuntimeException      wrapping the error the task threw (runtime exceptions and errors are thrown as is)
   */
  public T get(Future<?> aFuture) {
    try {
      latch.await();
    } catch (InterruptedException e) {
      // A null future is allowed; then only the interrupt flag is restored before the
      // CancellationException.
      if (aFuture != null) {
        aFuture.cancel(true);
      }
      Thread.currentThread().interrupt();
      throw new CancellationException("Interrupted while waiting for the result");
    }
    // The error is checked before cancelled, so when both were reported, the error wins.
    if (error != null) {
      if (error instanceof RuntimeException) {
        throw (RuntimeException) error;
      }
      if (error instanceof Error) {
        throw (Error) error;
      }
      // Checked exceptions are wrapped, with the original as the cause.
      throw new RuntimeException(error);
    }
    if (cancelled) {
      throw new CancellationException();
    }
    return result;
  }
}
