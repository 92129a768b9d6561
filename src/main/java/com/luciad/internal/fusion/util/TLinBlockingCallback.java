/*
 * Bridges ILfnCallback to a blocking call. The first completed or threw call releases a one-count
 * latch. awaitResult waits on that latch, then throws the recorded Throwable or returns the
 * result.
 */
package com.luciad.internal.fusion.util;

import com.luciad.fusion.util.ILfnCallback;

import java.util.concurrent.CountDownLatch;

/**
 * Utility class to help converting an asynchronous method with callback into a blocking method.
 * <p>
 *   Pass this callback to the asynchronous method and then call
 *   {@link #awaitResult()} to wait until the result of the asynchronous operation is available.
 * </p>
 *
 * @param <R> the result type
 */
public class TLinBlockingCallback<R> implements ILfnCallback<R> {
  /**
   * Counting down also makes the field written just before it visible to the thread that returns
   * from await.
   */
  private final CountDownLatch latch = new CountDownLatch(1);

  protected R fResult;
  protected Throwable fThrowable;

  @Override
  public void completed(R aResult) {
    fResult = aResult;
    latch.countDown();
  }

  @Override
  public void threw(Throwable aThrowable) {
    fThrowable = aThrowable;
    latch.countDown();
  }

  /**
   * This method blocks until the asynchronous operation completes, at which point it either returns
   * the result of the operation or throws the {@link Throwable} the operation {@linkplain
   * ILfnCallback#threw(Throwable) threw} to {@link ILfnCallback#threw(Throwable)}.
   *
   * @return the result of the asynchronous operation
   * @throws InterruptedException when the calling thread was interrupted while waiting
   */
  public R awaitResult() throws Throwable {
    latch.await();
    // A threw call with a null Throwable falls through here and returns fResult, which is null
    // unless completed was also called.
    if (fThrowable != null) {
      throw fThrowable;
    }
    return fResult;
  }
}
