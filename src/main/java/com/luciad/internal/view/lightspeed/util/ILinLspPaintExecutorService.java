package com.luciad.internal.view.lightspeed.util;

/**
 * Executes paint runnables that need access to the view and its drawable.
 */
public interface ILinLspPaintExecutorService {

  /**
   * Hands a paint runnable over for later execution; the subtask name labels the unit of work.
   */
  void submit(ILinLspPaintRunnable aPaintRunnable, String aSubtaskName);
}
