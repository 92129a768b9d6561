/*
 * Supplies a task executor for each task state and lets callers block until idle.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.core.TaskExecutor;

public interface RequestScheduler {
  public TaskExecutor getQueue(TaskState state);

  public void awaitIdle() throws InterruptedException;
}
