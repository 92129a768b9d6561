package com.luciad.internal.fusion.util;

import java.util.concurrent.TimeUnit;

/**
 * {@code Future} implementation to wrap the specified immediate result.
 *
 * @param <V> the result type returned by this {@code Future's} {@code get} method
 */
public class TLinResultFuture<V>
  extends TLinDoneFuture<V> {

  private final V fResult;

  private TLinResultFuture(V aResult) {
    fResult = aResult;
  }

  /**
   * Returns the immediately ready result of this future.
   *
   * @return the immediately ready result of this future.
   */
  @Override
  public V get() {
    // No waiting is ever done: the result is fixed at construction, and a null result is returned
    // as is.
    return fResult;
  }

  @Override
  public V get(long aTimeout,
               TimeUnit aUnit) {
    // The timeout is ignored because the result is already available.
    return fResult;
  }

  public static <T> TLinResultFuture<T> newInstance(T aResult) {
    return new TLinResultFuture<T>(aResult);
  }
}
