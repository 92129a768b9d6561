package com.luciad.util;

import java.util.EventObject;

/**
 * Conveys information about the status of a long running task. To receive
 * {@link StatusEvent}s, create a {@link StatusListener} and add it to the object that
 * sends status events.
 * <p>
 * Status events are easily created through {@link StatusHandle} instances that maintain a
 * certain state. When changes to that state occur (progress, message, ...), an event is fired.
 * <p>
 * A StatusEvent with an indeterminate progress (<code>Double.NaN</code>) only indicates that
 * an operation is ongoing. Otherwise the progress is a value between 0 (not started) and
 * 1 (done).
 *
 * @see StatusListener
 */
public class StatusEvent<T> extends EventObject {

  /**
   * Type constant indicating message ID.
   */
  public static final int MESSAGE_ID = 0;
  /**
   * Type constant indicating start of a task
   */
  public static final int START_BUSY_ID = 1;
  /**
   * Type constant indicating end of a task
   */
  public static final int END_BUSY_ID = 2;
  /**
   * Type constant indicating progress of a task
   */
  public static final int PROGRESS_ID = 3;

  /**
   * If this variable is set to <code>false</code>, receivers of the status event should not
   * perform blocking operations.
   */
  private boolean blockingHint;

  /**
   * An optional message describing the status of this task.
   */
  private String message;

  /**
   * Indicates whether the progress is indeterminate or not
   */
  private final boolean progressIndeterminate;

  /**
   * Describes the current progress; ranges from 0 (initial state) to 1 (task done). A special case
   * is indeterminate progress (<code>Double.NaN</code>).
   */
  private final double progress;

  /** The ID of this event: MESSAGE, START/END_BUSY or PROGRESS. */
  private final int id;

  /** The name of the thread generating this event. */
  private final String threadName;

  /**
   * Non-deprecated constructors pass the severity through as given; only the deprecated ones
   * default it to INFO.
   */
  private final Severity severity;

  /**
   * Fires a status message to the listener with progress set to NaN.
   * @param aListener The StatusListener to send the information to.
   * @param aSource The source of the event.
   * @param aMessage An optional String describing the event.
   * @param aSeverity The severity of the event.
   */
  public static <T> void fireStatus(StatusListener<T> aListener, T aSource, String aMessage, Severity aSeverity) {
    if (aListener != null) {
      // The blocking hint is false here, whereas the deprecated four-argument constructor defaults
      // it to true.
      aListener.statusChanged(new StatusEvent<T>(aSource, currentThreadName(), MESSAGE_ID, aMessage, Double.NaN, false, aSeverity));
    }
  }

  /**
   * Starts a task with an initial progress of 0. Keep the returned {@link StatusHandle} to
   * report progress and to indicate that the task is done.
   * @param aListener The listener to inform
   * @param aSource The status Sender
   * @param aMessage An optional message
   * @return A new StatusHandle to indicate that the busy state was finished.
   */
  public static <T> StatusHandle<T> startBusy(StatusListener<T> aListener, T aSource, String aMessage) {
    return new StatusHandle<T>(aListener, aSource, aMessage, 0);
  }

  /**
   * Starts a task with an indeterminate progress. Keep the returned {@link StatusHandle} to
   * report progress and to indicate that the task is done.
   * @param aListener The listener to inform
   * @param aSource The status Sender
   * @param aMessage An optional message
   * @return A new StatusHandle to indicate that the busy state was finished.
   */
  public static <T> StatusHandle<T> startProgress(StatusListener<T> aListener, T aSource, String aMessage) {
    return new StatusHandle<T>(aListener, aSource, aMessage, Double.NaN);
  }

  public static <T> StatusEvent<T> copyOf(T aSource, StatusEvent<?> aEvent) {
    // Values are copied from the event's getters. The progress is already clamped, so it is
    // re-clamped to the same value, and the original thread name is kept.
    return new StatusEvent<T>(aSource, aEvent.getThreadName(), aEvent.getID(), aEvent.getMessage(),
                              aEvent.getProgress(), aEvent.isBlockingHint(), aEvent.getSeverity());
  }

  /**
   * Creates a new progress message with indeterminate progress.
   * @param aSource The source of the event.
   * @param aID The ID of this event.
   * @param aMessage An optional message describing the status.
   */
  @Deprecated
  public StatusEvent(T aSource, int aID, String aMessage) {
    this(aSource, aID, aMessage, Double.NaN);
  }

  /**
   * Creates a new progress message with the given progress and <code>blockingHint==true</code>.<br>
   * Progress values are clamped between 0 and 1; <code>Double.NaN</code> indicates
   * indeterminate progress.
   * @param aSource The source of the event.
   * @param aID The ID of this event.
   * @param aMessage An optional message describing the status.
   * @param aProgress Measure of progression of an event.
   */
  @Deprecated
  public StatusEvent(T aSource, int aID, String aMessage, double aProgress) {
    this(aSource, aID, aMessage, aProgress, true);
  }

  /**
   * Creates a new progress message with the given progress and hint to block or not.
   * @param aSource The source of the event.
   * @param aID The ID of this event.
   * @param aMessage An optional message describing the status.
   * @param aProgress Progress as a fraction of the total work: ranges from 0 (not yet started)
   * to 1 (done), or <code>Double.NaN</code> for indeterminate progress.
   * @param aBlockingHint Whether receivers may perform blocking operations.
   */
  @Deprecated
  public StatusEvent(T aSource, int aID, String aMessage, double aProgress, boolean aBlockingHint) {
    this(aSource, currentThreadName(), aID, aMessage, aProgress, aBlockingHint, Severity.INFO);
  }

  /**
   * Creates a new progress message with the given progress and hint to block or not.
   * @param aSource The source of the event.
   * @param aThreadName The name of the thread generating this event.
   * @param aID The ID of this event.
   * @param aMessage An optional message describing the status.
   * @param aProgress Progress as a fraction of the total work: ranges from 0 (not yet started)
   * to 1 (done), or <code>Double.NaN</code> for indeterminate progress.
   * @param aBlockingHint Whether receivers may perform blocking operations.
   * @param aSeverity The severity of the event.
   */
  StatusEvent(T aSource, String aThreadName, int aID, String aMessage, double aProgress, boolean aBlockingHint, Severity aSeverity) {
    super(aSource);
    id = aID;
    message = aMessage;
    threadName = aThreadName;
    // NaN is kept as is, and it alone marks indeterminate progress.
    if (Double.isNaN(aProgress)) {
      progress = aProgress;
      progressIndeterminate = true;
    } else {
      // Example: 1.3 becomes 1.0 and -0.2 becomes 0.0. Infinities are clamped the same way.
      progress = Math.max(0, Math.min(1, aProgress));
      progressIndeterminate = false;
    }
    blockingHint = aBlockingHint;
    severity = aSeverity;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T getSource() {
    return (T) super.getSource();
  }

  /**
   * Returns the name of the thread generating this event.
   * The format is <code>&lt;Thread.getName()&gt;-&lt;Thread.getId()&gt;</code>
   * to prevent problems with duplicate thread names.
   * @return the name of the thread.
   */
  public String getThreadName() {
    return threadName;
  }

  /**
   * Returns <code>true</code> if the progress is indeterminate.
   *
   * @return whether the progress is indeterminate.
   */
  public boolean isProgressIndeterminate() {
    return progressIndeterminate;
  }

  /**
   * Returns an optional message describing the process.
   * @return the message describing the process.
   */
  public String getMessage() {
    return message;
  }

  /**
   * Update the message that describes the process.
   * @param aMessage The modified message.
   */
  public void setMessage(String aMessage) {
    message = aMessage;
  }

  /**
   * Returns the progress, or 0.5 when the progress is indeterminate.
   * @return The progress.
   */
  public double getValue() {
    // 0.5 stands in for indeterminate progress so that callers get a drawable value instead of
    // NaN.
    return progressIndeterminate ? 0.5 : progress;
  }

  /**
   * Return the progress: a value between 0 and 1, where 1 means that the process is finished,
   * or <code>Double.NaN</code> when the progress is indeterminate.
   * @return The progress.
   */
  public double getProgress() {
    return progress;
  }

  /**
   * Returns the ID of this event.
   * @return the ID of this event.
   */
  public int getID() {
    return id;
  }

  /**
   * Indicates whether receivers of this event may perform blocking operations.
   * @return Indicate whether the effect of responding to a StatusEvent can be blocking or not.
   */
  public boolean isBlockingHint() {
    return blockingHint;
  }

  /**
   * Sets whether receivers of this event may perform blocking operations.
   * @param aBlockingHint The new blocking hint.
   */
  public void setBlockingHint(boolean aBlockingHint) {
    blockingHint = aBlockingHint;
  }

  /**
   * Return the severity of this status event.
   * @return The severity of this status event.
   */
  public Severity getSeverity() {
    return severity;
  }

  private static String currentThreadName() {
    // The id suffix keeps events from distinct threads apart when their names are the same.
    return Thread.currentThread().getName() + "-" + Thread.currentThread().getId();
  }

  /**
   * Converts this event to a String containing the ID, message, progress, and blockingHint values.
   */
  @Override
  public String toString() {
    return "TLcdStatusEvent ID[" + idToName(id) + "], message[" + message + "], progress[" + progress + "], progressIndeterminate[" + progressIndeterminate + "], blockingHint[" + blockingHint + "], severity[" + severity + "]";
  }

  private static String idToName(int aID) {
    switch (aID) {
      case MESSAGE_ID: {
        return "MESSAGE";
      }
      case START_BUSY_ID: {
        return "START_BUSY";
      }
      case END_BUSY_ID: {
        return "END_BUSY";
      }
      case PROGRESS_ID: {
        return "PROGRESS";
      }
      default: {
        return "UNKNOWN ID";
      }
    }
  }

}
