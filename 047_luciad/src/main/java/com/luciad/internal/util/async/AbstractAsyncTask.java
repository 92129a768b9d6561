/*
 * Calls start, and if start throws a RuntimeException or Error, passes it to the callback's
 * onError instead of letting it reach the caller of submit.
 */
package com.luciad.internal.util.async;

import java.util.concurrent.Future;

public abstract class AbstractAsyncTask<D, V> implements AsyncTask<D, V> {
  @Override
  public final Future submit(D data, TaskCallback<V> callback) {
    try {
      return start(data, callback);
    } catch (RuntimeException | Error e) {
      callback.onError(e);
      return new UndoException(e);
    }
  }

  protected abstract Future start(D data, TaskCallback<V> callback);
}
