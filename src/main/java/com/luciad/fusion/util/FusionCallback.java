package com.luciad.fusion.util;

/**
 * A <code>FusionCallback</code> receives either the result of a job or the exception it failed with.
 *
 * @param <R> result of the job
 */
public interface FusionCallback<R> {

  /**
   * Called when a job completes successfully.
   *
   * @param result result of the job
   */
  void onSuccess(R result);

  /**
   * Called when a job completes with an exception.
   *
   * @param t exception raised by the job
   */
  void onFailure(Throwable t);
}
