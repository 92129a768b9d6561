/*
 * Runnable counterpart of BoundedCallableFuture: it runs the task and then releases the owner's
 * permit, even when the task throws.
 */
package com.luciad.internal.fusion.core;

class BoundedRunnableFuture extends BoundedFutureBase<Object> implements Runnable {

  private final Runnable task;
  final BoundedExecutorService owner;

  public BoundedRunnableFuture(BoundedExecutorService owner, Runnable task) {
    super(owner);
    this.owner = owner;
    this.task = task;
  }

  @Override
  public void run() {
    try {
      task.run();
    } finally {
      releasePermit();
    }
  }
}
