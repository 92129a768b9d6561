/*
 * Lets a list task take a single value by wrapping that value in an immutable one-element list
 * before submitting it with the same callback.
 */
package com.luciad.internal.util.async;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

class SingletonListTask<I, V> extends AbstractAsyncTask<I, V> {
  private final AsyncTask<List<I>, V> listTask;

  public SingletonListTask(AsyncTask<List<I>, V> listTask) {
    this.listTask = listTask;
  }

  @Override
  public Future start(I toBeProcessed, TaskCallback<V> callback) {
    return listTask.submit(Collections.singletonList(toBeProcessed), callback);
  }
}
