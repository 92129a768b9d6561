package com.luciad.view.lightspeed.task;

import java.util.EventObject;

/**
 * Event model for a task.
 */
public class TaskEvent extends EventObject {

  private TaskRunnable task;
  /**
   * Time stamp supplied by the caller; no unit is fixed by this class.
   */
  private long time;
  /**
   * Attempt number as passed in; this class does not check that it is positive.
   */
  private int attempt;
  private TaskCallback callback;
  /**
   * Null when the event does not describe a failed completion.
   */
  private Throwable failure;

  public TaskEvent(TaskRunnable aTask, long aTime, int aAttempt, TaskCallback aCallback, Throwable aFailure) {
    // The event source is the task's own source when it has one, else the task itself; a null task
    // throws here before any field is set.
    super(aTask.getSource() == null ? aTask : aTask.getSource());
    task = aTask;
    time = aTime;
    attempt = aAttempt;
    callback = aCallback;
    failure = aFailure;
  }

  /**
   * Returns the callback object of this event.
   *
   * @return the callback object of this event.
   */
  public TaskCallback getCallback() {
    return callback;
  }

  /**
   * Returns the task object.
   *
   * @return the task object.
   */
  public TaskRunnable getTask() {
    return task;
  }

  /**
   * Returns the time stamp of this event.
   *
   * @return the time stamp of this event.
   */
  public long getTime() {
    return time;
  }

  /**
   * Returns the current attempt.
   *
   * @return the current attempt.
   */
  public int getAttempt() {
    return attempt;
  }

  /**
   * Returns the cause of the failure for exceptional completion of the task.
   *
   * @return the cause of the failure for exceptional completion of the task.
   */
  public Throwable getFailure() {
    return failure;
  }

}
