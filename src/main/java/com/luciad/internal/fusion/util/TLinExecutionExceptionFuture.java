/*
 * Represents an already failed computation: both get variants throw the same stored
 * ExecutionException at once and ignore any timeout.
 */
package com.luciad.internal.fusion.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A {@link Future} that is <i>done</i> and that throws an {@link ExecutionException} that was provided as an argument to the
 * constructor when {@link #get()} is called.
 */
public class TLinExecutionExceptionFuture<V> extends TLinDoneFuture<V> {

  private final ExecutionException executionException;

  /**
   * Private, so newInstance is the only way to create one.
   */
  private TLinExecutionExceptionFuture(ExecutionException aExecutionException) {
    this.executionException = aExecutionException;
  }

  @Override
  public V get() throws ExecutionException {
    throw executionException;
  }

  @Override
  public V get(long aTimeout, TimeUnit aUnit) throws ExecutionException {
    throw executionException;
  }

  /**
   * A null cause is rejected with NullPointerException. Any other cause is wrapped in a new
   * ExecutionException, the form callers of Future.get expect.
   */
  public static <V> Future<V> newInstance(Throwable aCause) {
    if (aCause == null) {
      throw new NullPointerException("No cause");
    }
    return new TLinExecutionExceptionFuture<V>(new ExecutionException(aCause));
  }
}
