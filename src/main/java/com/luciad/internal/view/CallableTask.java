package com.luciad.internal.view;

import java.util.concurrent.Callable;

/**
 * A runnable that invokes a callable and stores the result.
 *
 * @param <T> the return type
 */
public class CallableTask<T> implements Runnable {

  private final Callable<T> _callable;

  /**
   * Volatile so that a thread other than the one running the task sees the stored result or
   * exception.
   */
  private volatile T _result;
  private volatile Exception _exception;

  /**
   * Constructor.
   *
   * @param aCallable the callable to invoke.
   */
  public CallableTask( Callable<T> aCallable ) {
    _callable = aCallable;
  }

  /**
   * Returns the result; call only after run().
   *
   * @return result
   */
  public T getResult() {
    return _result;
  }

  /**
   * Returns an optional exception during callable invocation.
   * @return exception or null
   */
  public Exception getException() {
    return _exception;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public void run() {
    try {
      // Exactly one of _result and _exception is set by a run; checked exceptions and runtime
      // exceptions are stored rather than thrown, while Errors still propagate.
      _result = _callable.call();
    } catch ( Exception aExc ) {
      _exception = aExc;
    }
  }

}
