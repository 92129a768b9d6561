package com.luciad.internal.view.grouping;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.task.TaskRunnable;

import java.util.LinkedList;

/**
 * Allows to execute background tasks on the painter thread for a certain {@link ILspLayer}.
 */
class PaintTaskQueue implements Runnable {

  private static final Logger logger = LoggerFactory.getLogger(AbstractLayerPainter.class);
  private final Object owner;
  private final LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();
  /**
   * True from the submission of a run until a run finds the queue empty, so at most one run of
   * this queue is ever outstanding. Guarded by this.
   */
  private boolean scheduled = false;
  /**
   * Only held while scheduled, so that run can resubmit itself to the same view. It is cleared
   * when the queue drains so the view is not retained.
   */
  private ILspView view;
  private final ILspLayer layer;

  /**
   * Creates a new PaintTaskQueue.
   * @param layer the layer for this Queue
   * @param owner the owner of this Queue.
   */
  public PaintTaskQueue(ILspLayer layer, Object owner) {
    this.owner = owner;
    this.layer = layer;
  }

  /**
   * Schedules to run the given task after all already scheduled tasks have completed. <br>
   * @param task the task to execute.
   * @param view the view for this layer
   */
  public void scheduleLast(Runnable task, ILspView view) {
    scheduleTask(task, view, false);
  }

  /**
   * Schedules to run the given task.
   * @param task the task to execute.
   * @param view the view for this layer. It is used to determine which paint thread to use to run the task.
   * @param first indicates whether to run the task first, or whether it should be run last.
   */
  public void scheduleTask(Runnable task, ILspView view, boolean first) {
    if (task != null) {
      TaskRunnable event = null;
      // The task is queued and the scheduling decision is made under the lock, but the submission
      // happens outside it.
      synchronized (this) {
        if (first) {
          pendingTasks.addFirst(task);
        } else {
          pendingTasks.addLast(task);
        }
        // Only the first task after an idle period submits a run. Tasks added later are picked up
        // by the chain of runs already under way.
        if (!scheduled) {
          this.view = view;
          scheduled = true;
          event = new TaskRunnable(owner, this, true);
        }
      }
      dispatchEvent(event, view);
    }
  }

  private void dispatchEvent(TaskRunnable event, ILspView view) {
    if (event != null) {
      view.getServices().getExecutor(layer).submit(event);
    }
  }

  /**
   * Runs a single task per submission and resubmits itself while tasks remain, so tasks run one at
   * a time in queue order.
   */
  @Override
  public void run() {
    Runnable toRun;
    synchronized (this) {
      toRun = pendingTasks.poll();
      // An empty queue ends the chain. The next scheduleTask starts a new one.
      if (toRun == null) {
        view = null;
        scheduled = false;
        return;
      }
    }
    try {
      toRun.run();
    } catch (Exception e) {
      logger.error("Error while processing for " + owner, e);
    }
    TaskRunnable event = null;
    ILspView viewCopy;
    synchronized (this) {
      if (!pendingTasks.isEmpty()) {
        scheduled = true;
        event = new TaskRunnable(owner, this, true);
      } else {
        view = null;
        scheduled = false;
      }
      // Read under the lock. It is null only when no event was created, and dispatchEvent ignores
      // a null event.
      viewCopy = view;
    }
    dispatchEvent(event, viewCopy);
  }

  /**
   * Returns whether this queue still has scheduled or pending tasks.
   * @return whether this queue still has scheduled or pending tasks.
   */
  public synchronized boolean hasPendingWork() {
    // scheduled stays true while a polled task is running, so this also covers the task in
    // progress.
    return scheduled || !pendingTasks.isEmpty();
  }

}
