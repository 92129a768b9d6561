/*
 * Executor contract for running Runnable and Callable tasks, with blocking submission and the
 * usual shut-down and wait steps.
 */
package com.luciad.internal.fusion.core;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A stage that runs submitted tasks. Submitting may block until the stage has room for the task,
 * hence the {@link InterruptedException}.
 */
public interface ILinExecutorService {

  Future<?> submit(Runnable aRunnable) throws InterruptedException;

  <R> Future<R> submit(Callable<R> aCallable) throws InterruptedException;

  /**
   * Unlike shutDownNow, returns nothing.
   */
  void shutDown();

  /**
   * Stops all tasks, and returns the tasks that were waiting to run.
   */
  List<Runnable> shutDownNow();

  /**
   * Waits at most the given time; the result tells whether the stage terminated.
   */
  boolean awaitTermination(long aTimeout, TimeUnit aUnit) throws InterruptedException;
}
