package com.luciad.util;

/**
 * A {@link StatusHandle} fires the status events of a single task to a {@link StatusListener}.
 * <p>
 * A StatusHandle can be used like this:
 * <pre>
 * try (StatusHandle&lt;MyModel&gt; status = StatusEvent.startProgress(statusSupport_.asListener(), model_, "loading...")) {
 *   while (!done) {
 *     status.update(progress, "loading more detail...");
 *   }
 *   // call end() explicitly if you don't use try-with-resources
 * }
 * </pre>
 *
 * @see StatusEvent
 * @see StatusSupport
 */
public final class StatusHandle<T> implements AutoCloseable {

  private final StatusListener<T> listener;
  private final T source;
  private final String handleId;
  private String message;
  private double progress;
  private boolean ended = false;

  /**
   * Instantiates a new instance of {@link StatusHandle} with the given
   * source, listener, progress level, and message, and fires the initial event.
   * All events fired through this handle use {@link #getHandleId()} as thread name.
   */
  StatusHandle(StatusListener<T> aListener, T aSource, String aMessage, double aProgress) {
    listener = aListener;
    source = aSource;
    // The id combines the class name with the identity-based hash code. It is not guaranteed
    // unique, because hash codes can collide.
    handleId = getClass().getName() + hashCode();
    message = aMessage;
    // The progress is not clamped here; StatusEvent clamps it for each fired event, while this
    // field keeps the raw value.
    progress = aProgress;

    if (listener != null) {
      // Beware to use the handle id as the thread name for this 'initial' event.
      listener.statusChanged(new StatusEvent<T>(
          source,
          handleId,
          StatusEvent.START_BUSY_ID,
          aMessage,
          aProgress,
          false,
          Severity.INFO
      ));
    }
  }

  /**
   * Provides an update message notification. This method sets the progress
   * but will keep the message unchanged.
   *
   * @param aProgress the progress value (range between 0.0 and 1.0)
   */
  public void setProgress(double aProgress) {
    update(aProgress, message);
  }

  /**
   * Provides an update message notification.
   *
   * @param aProgress the progress value (range between 0.0 and 1.0)
   * @param aMessage the current progress message
   */
  public void update(double aProgress, String aMessage) {
    message = aMessage;
    progress = aProgress;

    // Once ended, updates still change the stored message and progress but fire nothing.
    if (listener != null && !ended) {
      listener.statusChanged(new StatusEvent<T>(
          source,
          handleId,
          StatusEvent.PROGRESS_ID,
          aMessage,
          aProgress, false,
          Severity.INFO
      ));
    }
  }

  /**
   * Updates the message of the current task. The progress becomes indeterminate.
   *
   * @param aMessage A message describing the current progress.
   */
  public void updateMessage(String aMessage) {
    update(Double.NaN, aMessage);
  }

  /**
   * Sends an update notification with the current message and an indeterminate progress.
   */
  public void refresh() {
    update(Double.NaN, message);
  }

  /**
   * Indicates the end of the current task.
   *
   * @param aMessage Optional message upon ending the process.
   */
  public void finish(String aMessage) {
    if (listener != null && !ended) {
      listener.statusChanged(new StatusEvent<T>(
          source,
          handleId,
          StatusEvent.END_BUSY_ID,
          aMessage,
          Double.isNaN(progress) ? Double.NaN : 1.0,
          false,
          Severity.INFO
      ));
      // Ending happens only once, so close() after an explicit end() fires nothing. Without a
      // listener, ended is never set.
      ended = true;
    }
  }

  /**
   * Signals the end of the corresponding task. This is essentially the same as calling
   * {@link #finish(String)} with the empty String.
   */
  public void end() {
    finish("");
  }

  /**
   * Unique and persistent ID per StatusHandle instance, used as threadName in all the StatusEvent's
   * fired through this handle.
   *
   * @return a handle id
   */
  String getHandleId() {
    return handleId;
  }

  @Override
  public void close() {
    // This allows try-with-resources to send END_BUSY exactly once.
    end();
  }
}
