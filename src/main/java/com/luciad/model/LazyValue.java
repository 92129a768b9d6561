package com.luciad.model;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Helper class providing at-most-once lazy evaluation semantics for a dependency
 */
class LazyValue<ResultType> {
  private Callable<ResultType> callable;
  private ResultType result = null;
  private Exception error = null;

  LazyValue(Callable<ResultType> aCallable) {
    callable = aCallable;
  }

  /**
   * Calls the setup function; updates the result once a result has been computed
   *
   * @return the value this dependency evaluates to
   */
  synchronized ResultType get() throws RuntimeException {
    // Both a result and a failure are cached, so the callable runs at most once. A null result is
    // stored as a failure, which keeps it from being retried. The callable is released after its
    // call.
    if (result == null && error == null) {
      try {
        result = callable.call();
        if (result == null) {
          error = new IOException("The callable returned null.");
        }
      } catch (Exception e) {
        error = e;
      }
      callable = null;
    }
    if (result != null) {
      return result;
    }
    // Every call after a failure rethrows a new RuntimeException wrapping the same cached
    // exception.
    throw new RuntimeException(error);
  }
}
