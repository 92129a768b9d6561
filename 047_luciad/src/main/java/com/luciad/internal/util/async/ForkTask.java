/*
 * Builds a fork-join task. The constructor requires the fork task, the join task and both release
 * handlers to be non-null. On submission the input is treated as a list. An empty list goes
 * straight to the join task as an empty list. Any other list is handed, with this task and the
 * callback, to a CompositeFuture.
 */
package com.luciad.internal.util.async;

import com.luciad.internal.util.refcount.ReleaseHandler;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

class ForkTask<I,T,V> implements AsyncTask {

  private static final Logger LOG = LoggerFactory.getLogger(ForkTask.class);

  final AsyncTask<I,T> forkTasks;
  final AsyncTask<List<T>,V> joinTask;
  final ReleaseHandler<? super T> forkDisposer;
  final ReleaseHandler<? super V> joinDisposer;

  public ForkTask(AsyncTask<I,T> forkTasks, AsyncTask<List<T>,V> joinTask,
                  ReleaseHandler<? super T> forkDisposer,
                  ReleaseHandler<? super V> joinDisposer) {
    // Each null argument fails at construction with a NullPointerException that names that
    // argument.
    if (forkTasks == null) {
      throw new NullPointerException("ForkTasks");
    }

    if (joinTask == null) {
      throw new NullPointerException("JoinTask");
    }

    if (forkDisposer == null) {
      throw new NullPointerException("ForkDataDisposer");
    }

    if (joinDisposer == null) {
      throw new NullPointerException("JoinDataDisposer");
    }

    this.forkTasks = forkTasks;
    this.joinTask = joinTask;
    this.forkDisposer = forkDisposer;
    this.joinDisposer = joinDisposer;
  }

  /**
   * Forks the tasks over the input values. An empty input goes directly to the join task.
   */
  public Future fork(List<I> toBeProcessed, TaskCallback<V> callback) {
    if (toBeProcessed.isEmpty()) {
      // The join task is called once with an empty list.
      return joinTask.submit(Collections.emptyList(), callback);
    } else {
      return new CompositeFuture(this, toBeProcessed, callback);
    }
  }

  @Override
  public Future submit(Object toBeProcessed, TaskCallback callback) {
    // The cast to List is checked only against the raw type, so an input that is not a List fails
    // here with ClassCastException.
    return fork((List<I>) toBeProcessed, callback);
  }
}
