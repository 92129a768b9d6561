/*
 * Scheduled by the executor for a task's delay. When it fires, it clears the task's delayed mark
 * so the task can be started.
 */
package com.luciad.internal.view.executor;

import com.luciad.view.lightspeed.task.TaskRunnable;

import java.lang.ref.WeakReference;

class DelayedTask implements Runnable {
  /**
   * Held weakly, so a scheduled run does not keep the task or executor reachable.
   */
  private final WeakReference<TaskRunnable> taskRef;
  private final WeakReference<TaskExecutor> executorRef;

  public DelayedTask(TaskRunnable task, TaskExecutor executor) {
    this.executorRef = new WeakReference<TaskExecutor>(executor);
    this.taskRef = new WeakReference<TaskRunnable>(task);
  }

  @Override
  public void run() {
    TaskRunnable task = taskRef.get();
    TaskExecutor taskExecutor = executorRef.get();
    // If either was garbage-collected, the firing does nothing.
    if (task == null || taskExecutor == null) {
      return;
    }
    taskExecutor.removeDelayed(task);
  }
}
