/*
 * Runs a task on an executor. start saves the input and callback in fields and then submits this
 * object, so run later passes them to execute on an executor thread. Any RuntimeException or Error
 * thrown by execute goes to the callback's onError.
 */
package com.luciad.internal.util.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public abstract class AbstractTask<D, V> extends AbstractAsyncTask<D, V> implements Runnable {

  private final ExecutorService executor;

  private D data;
  private TaskCallback<V> callback;

  protected AbstractTask(ExecutorService executor) {
    this.executor = executor;
  }

  public D getData() {
    return data;
  }

  public TaskCallback<V> getCallback() {
    return callback;
  }

  @Override
  public final Future start(D toBeProcessed, TaskCallback<V> callback) {
    // run reads these fields, so both must be set before the submit below.
    this.data = toBeProcessed;
    this.callback = callback;
    return executor.submit(this);
  }

  @Override
  public void run() {
    try {
      execute(data, callback);
    } catch (RuntimeException | Error e) {
      callback.onError(e);
    }
  }

  /**
   * Runs on the executor and processes the data. Runtime exceptions and errors are reported to the callback.
   *
   * @see TaskCallback
   */
  protected abstract void execute(D data, TaskCallback<V> callback);

}
