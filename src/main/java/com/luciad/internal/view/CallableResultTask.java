package com.luciad.internal.view;

import java.util.concurrent.Callable;

/**
 * Utility class that is to help with obtaining values by running operations asynchronously.
 */
public class CallableResultTask<T> implements Runnable {

  private final Callable<T> callable;

  /**
   * Volatile so another thread can see the outcome after run completes. Both values stay null
   * until then, and only one of them is ever set.
   */
  private volatile T fResult;
  private volatile Exception fException;

  /**
   * Constructs a new task from the given callable.
   * @param aCallable The code to run.
   */
  public CallableResultTask(Callable<T> aCallable) {
    callable = aCallable;
  }

  public T getResult() {
    return fResult;
  }

  public Exception getException() {
    return fException;
  }

  /**
   * Executes the callable given at construction, and stores the returned result,
   * or the exception it threw.
   */
  @Override
  public void run() {
    try {
      fResult = callable.call();
    } catch (Exception e) {
      fException = e;
    }
  }
}
