package com.luciad.internal.earth.tileset.util;

/**
 * A {@link Runnable} task that can be cancelled.
 */
public interface CancellableTask extends Runnable {
  /**
   * Whether the task has finished.
   */
  public boolean isDone();

  /**
   * Cancels the task.
   */
  public void cancel();
}
