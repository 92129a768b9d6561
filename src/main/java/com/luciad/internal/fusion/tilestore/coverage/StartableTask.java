package com.luciad.internal.fusion.tilestore.coverage;

import java.util.concurrent.Future;

/**
 * An extension on Runnable that has an explicit startTask method
 * instead of relying on submit/execute.
 */
interface StartableTask<R> extends Runnable {
  /**
   * Schedules the task's first step and returns the future of its result.
   */
  Future<R> startTask();
}
