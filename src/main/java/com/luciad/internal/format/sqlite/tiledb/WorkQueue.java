package com.luciad.internal.format.sqlite.tiledb;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WorkQueue {

  public static final Runnable POISON_PILL = () -> {
    throw new IllegalStateException("The poison pill ends the queue and is never run");
  };

  private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

  public WorkQueue() {
  }

  public void processQueue() throws InterruptedException {
    Runnable runnable;
    // Blocks until work arrives; the pill is compared by identity, so only POISON_PILL ends the
    // loop.
    while ((runnable = queue.take()) != POISON_PILL) {
      runnable.run();
    }
  }

  /**
   * Submits the given <code>task</code>.
   *
   * @param task The task that must be executed
   */
  public void submit(Runnable task) {
    queue.add(task);
  }

  /**
   * Signals that processing should stop.
   * Processing stops after the work that is already in the queue is finished.
   */
  public void stop() {
    // Tasks queued before the pill still run; tasks added after it are never run.
    queue.add(POISON_PILL);
  }
}
