package com.luciad.view.lightspeed.services.asynchronous;

import java.util.concurrent.Future;

/**
 * Runs the background tasks of a view, and tells its listeners when a task starts, finishes, is
 * interrupted or fails.
 */
public interface ILspTaskExecutor {

  /**
   * Runs the given task, now or later depending on the executor.
   *
   * @param aTaskExecutorRunnable the task to run
   * @return a future for the task
   */
  Future execute(TLspTaskExecutorRunnable aTaskExecutorRunnable);

  /**
   * Waits until the pending tasks have run.
   */
  void flush();

  /**
   * Drops the pending tasks.
   */
  void abort();

  /**
   * Stops the executor; it runs no task afterwards.
   */
  void destroy();

  /**
   * Adds a listener that is told about the tasks of this executor.
   */
  void addTaskListener(ILspTaskExecutorListener aTaskExecutorListener);

  /**
   * Removes a listener added with addTaskListener.
   */
  void removeTaskListener(ILspTaskExecutorListener aTaskExecutorListener);
}
