/*
 * Queues paint tasks from any thread and runs them while one view renders. execute queues a task
 * and invalidates the view when a new scheduling round starts. init registers
 * PaintExecutorCallback so queued tasks are flushed before and after each render. renderPending
 * drains the queue and unregisters the callback. The monitor-guarded scheduled flag keeps repeated
 * execute calls from each requesting a repaint.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.render.capture.PaintTask;
import com.luciad.internal.view.render.capture.PaintTaskExecutor;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

/**
 * Executes pending per-view tasks using a painter callback added to the lightspeed view.
 * The tasks run before and after the view renders.
 */
class PaintExecutor implements PaintTaskExecutor {

  private final ILspView view;
  private final ArrayList<PaintTask> pendingTasks = new ArrayList<>();
  private boolean scheduled;
  private final PaintExecutorCallback callback = new PaintExecutorCallback(this);
  private boolean initialized = false;
  private boolean shutdown = false;

  public PaintExecutor(ILspView view) {
    this.view = view;
  }

  @Override
  public void execute(PaintTask task, String tag) {
    boolean needsRepaint;
    synchronized (this) {
      if (shutdown) {
        throw new RejectedExecutionException("Executor service is shut down");
      }
      pendingTasks.add(task);
      // Only the first task after scheduled was cleared asks for a repaint; tasks A and B queued
      // before the next render cause one invalidate.
      needsRepaint = !scheduled;
      scheduled = true;
    }
    // Before init, or after renderPending resets initialized, tasks are only queued; init
    // invalidates the view if any are scheduled.
    if (needsRepaint && initialized) {
      view.invalidate(true, this, "PaintExecutor");
    }
  }

  public void renderPending(ILcdGLDrawable pc) {
    PaintTask[] tasks;
    for (; ; ) {
      synchronized (this) {
        tasks = takePendingTasks(true);
        if (tasks == null) {
          // The loop repeats because running tasks may queue new ones. It stops only when a pass
          // finds the queue empty, which also clears scheduled.
          initialized = false;
          break;
        }
      }
      runTasks(view, pc, tasks);
    }
    view.removeViewListener(callback);
  }

  public void init() {
    assert !initialized;
    boolean pendingTasks;
    synchronized (this) {
      initialized = true;
      pendingTasks = scheduled;
    }
    view.addViewListener(callback);
    if (pendingTasks) {
      view.invalidate(true, this, "PaintExecutor");
    }
  }

  public void destroy() {
    shutdown = true;
  }

  /**
   * Returns null, not an empty array, when nothing is queued. The pre-render flush passes false,
   * so scheduled stays set and tasks added meanwhile wait for the post-render flush without
   * another invalidate.
   */
  private synchronized PaintTask[] takePendingTasks(boolean stopExecution) {
    PaintTask[] tasks = pendingTasks.isEmpty() ? null :
            pendingTasks.toArray(new PaintTask[pendingTasks.size()]);
    pendingTasks.clear();
    //everything up to now has been taken - if we're done executing tasks, unschedule;
    //otherwise - let's try to still be scheduled!
    scheduled &= !stopExecution;
    return tasks;
  }

  private static void runTasks(ILspView view, ILcdGLDrawable pc, PaintTask[] tasks) {
    for (PaintTask task : tasks) {
      task.run(view, pc);
    }
  }

  final void flushTasks(ILcdGLDrawable pc, boolean synchronizeLater) {
    // Tasks run outside the monitor, so they may call execute themselves.
    PaintTask[] tasks = takePendingTasks(synchronizeLater);
    if (tasks == null) return;
    runTasks(view, pc, tasks);
  }
}
