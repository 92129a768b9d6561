/*
 * Runs a view task on the view's thread for PaintThread, then removes itself from the owner's
 * running tasks and wakes the owner. cancel makes a later run do nothing once runSynchronously has
 * already run the task.
 */
package com.luciad.internal.view.gxy.layerstate;

class PaintTask implements Runnable {
  private boolean cancelled;

  final ViewRunnable task;
  final PaintThread owner;

  public PaintTask(PaintThread owner, ViewRunnable runnable) {
    this.owner = owner;
    this.cancelled = false;
    this.task = runnable;
  }

  public void cancel() {
    cancelled = true;
  }

  @Override
  public void run() {
    if (cancelled) {
      return;
    }

    try {
      task.run();
    } finally {
      synchronized (owner.lock) {
        owner.runningTasks.remove(this);
        owner.notifyIfIdle();
      }
    }
  }
}
