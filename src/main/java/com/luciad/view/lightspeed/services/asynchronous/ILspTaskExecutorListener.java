package com.luciad.view.lightspeed.services.asynchronous;

import java.util.EventListener;

/**
 * Listens to the tasks of an {@link ILspTaskExecutor}.
 */
public interface ILspTaskExecutorListener extends EventListener {

  /**
   * Called when a task starts, finishes, is interrupted or fails.
   *
   * @param aTaskExecutorEvent the event describing the task and what happened to it
   */
  void taskExecutorEvent(TLspTaskExecutorEvent aTaskExecutorEvent);
}
