package com.luciad.view.lightspeed.task;

import java.util.concurrent.Future;

/**
 * Task executor interface for managing the task life cycle. 
 */
public interface TaskExecutor {

  /**
   * Submits a task to the task executor.
   *
   * @param aTaskRunnable the task to submit.
   *
   * @return The pending result of this request.
   */
  Future submit(TaskRunnable aTaskRunnable);

  /**
   * Lifecycle operations; their ordering and threading rules belong to each implementation.
   */
  public void flush();

  public void awaitIdle();

  public void destroy();

  public void addListener(TaskListener aTaskListener);

  public void removeListener(TaskListener aTaskListener);

}
