package com.luciad.internal.util.async;

import com.luciad.internal.util.refcount.ReleaseHandler;

import java.util.List;

/**
 * Common computation task implementations.
 */
public abstract class TaskFactories {

  /**
   * Static factory only; never instantiated.
   */
  private TaskFactories() {
  }

  /**
   * Represents the fork-join of tasks: the forkTasks are run for the input values and their results are
   * aggregated by the joinTask.
   *
   * @param forkTasks         The task to be forked.
   * @param joinTask          The task that aggregates the results of the fork tasks.
   * @param forkDisposer      disposer for the fork results.
   * @param joinDisposer      disposer for the joined value.
   *
   */
  public static <I, T, V> AsyncTask<List<I>, V> forkJoin(AsyncTask<I, T> forkTasks,
                                                          AsyncTask<List<T>, V> joinTask,
                                                          ReleaseHandler<? super T> forkDisposer,
                                                          ReleaseHandler<? super V> joinDisposer) {
    // All four arguments must be non-null, or ForkTask throws NullPointerException.
    return new ForkTask<>(forkTasks, joinTask, forkDisposer, joinDisposer);
  }

  /**
   * Represents a succession of 2 tasks, where the output of the first task is handed off to the second task.
   * <p/>
   * The chain is built as a fork-join over a singleton list.
   *
   * @param toBeChained         The task returning a value where the input data for {@code nextTask} is coming from.
   * @param nextTask            Task accepting the value passed by {@code toBeChained}.
   * @param toBeChainedDisposer disposer for the values of {@code toBeChained}.
   * @param disposer            disposer for the values of {@code nextTask}.
   *
   */
  public static <I, T, V> AsyncTask<I, V> chain(AsyncTask<I, T> toBeChained,
                                                 AsyncTask<T, V> nextTask,
                                                 ReleaseHandler<? super T> toBeChainedDisposer,
                                                 ReleaseHandler<? super V> disposer) {
    // The input is wrapped in a one-element list and forked over toBeChained. The joined list then
    // holds one result, and ListElementTask hands its first element to nextTask.
    return new SingletonListTask<I, V>(forkJoin(toBeChained, new ListElementTask<T, V>(nextTask), toBeChainedDisposer, disposer));
  }

}
