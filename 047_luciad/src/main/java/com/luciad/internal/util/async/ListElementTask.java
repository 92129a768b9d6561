/*
 * Lets an element task take a list as input by submitting only the list's first element; the other
 * elements are ignored.
 */
package com.luciad.internal.util.async;

import java.util.List;
import java.util.concurrent.Future;

class ListElementTask<T,V> extends AbstractAsyncTask {

  private final AsyncTask<T,V> elementTask;

  public ListElementTask(AsyncTask<T,V> elementTask) {
    this.elementTask = elementTask;
  }

  public Future submitFirst(List<T> list, TaskCallback<V> callback) {
    // An empty list throws IndexOutOfBoundsException here, and submit in the base class reports it
    // to the callback.
    return elementTask.submit(list.get(0), callback);
  }

  @Override
  public Future start(Object toBeProcessed, TaskCallback callback) {
    return submitFirst((List<T>) toBeProcessed, callback);
  }
}
