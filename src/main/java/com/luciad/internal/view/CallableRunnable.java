package com.luciad.internal.view;

import java.util.concurrent.Callable;

/**
 * Wraps a {@code Callable} in a {@code Runnable}.
 * Running it calls the callable and keeps its result, or the exception it threw.
 */
public class CallableRunnable<T> implements Runnable {

  private final Callable<T> callable;
  /**
   * These fields are volatile so a thread other than the runner sees the stored values. The result
   * stays null if call threw or run has not happened yet.
   */
  private volatile T fResult;
  private volatile Exception fException;

  public CallableRunnable(Callable<T> aCall) {
    callable = aCall;
  }

  public T getResult() {
    return fResult;
  }

  public Exception getException() {
    return fException;
  }

  @Override
  public void run() {
    try {
      fResult = callable.call();
    } catch (Exception e) {
      fException = e;
    }
  }
}
