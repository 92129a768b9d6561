package com.luciad.internal.util.async;

import java.util.concurrent.Future;

/**
 * Provides an asynchronous work unit that processes input data D and reports the result V to a callback.
 */
public interface AsyncTask<D, V> {

  /**
   * Submits the task for processing. The outcome is reported to the callback.
   *
   * @return A future value representing the return value of the task.
   */
  Future submit(D data, TaskCallback<V> callback);
}
