/*
 * Runs the callable on the first get() and keeps its non-null result or its failure. Every later
 * call returns that value or rethrows the same cause, wrapped in a RuntimeException.
 */
package com.luciad.model;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Wrapper around {@link java.util.concurrent.Callable Callable} to make it run at most once.
 */
class LazyValue<ResultType> {

  private Callable<ResultType> callable;
  private ResultType value = null;
  private Exception failure = null;

  LazyValue(Callable<ResultType> aCallable) {
    callable = aCallable;
  }

  synchronized ResultType get() throws RuntimeException {
    if (value == null && failure == null) {
      try {
        value = callable.call();
        if (value == null) {
          failure = new IOException("The callable returned null.");
        }
      } catch (Exception e) {
        failure = e;
      }
      // After the first attempt either value or failure is set, so the callable is never called
      // again. Dropping it releases the reference.
      callable = null;
    }

    if (value != null) {
      return value;
    } else {
      throw new RuntimeException(failure);
    }
  }
}
