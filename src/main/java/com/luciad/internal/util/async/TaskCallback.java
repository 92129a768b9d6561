package com.luciad.internal.util.async;

/**
 * Represents a callback for an AsyncTask.
 *
 */
public interface TaskCallback<T> {
  /**
   * Called with the result of an async task.
   */
  void onResult(T result);

  /**
   * Called when processing has completed.
   */
  void onComplete();

  /**
   * Called when an asynchronous task failed.
   */
  void onError(Throwable t);

}
