package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.core.ILinExecutorService;

/**
 * An object that schedules the steps of a tile repository task on the given executor depending on the current phase of the task.
 */
public interface LifeCycleExecutor {
  /**
   * Phases may map to different executors, so one task's steps can run on different threads.
   */
  ILinExecutorService getExecutor(TaskPhase aPhase);
  void shutDown() throws InterruptedException;
}
