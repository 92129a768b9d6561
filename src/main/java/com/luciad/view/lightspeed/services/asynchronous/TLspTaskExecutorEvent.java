package com.luciad.view.lightspeed.services.asynchronous;

import java.util.EventObject;

/**
 * Event that describes what happened with a <code>Runnable</code> handled by the task executor.
 * The <code>Type</code> indicates what happened with the <code>Runnable</code> represented by this event.
 * <code>Type.STARTED</code> marks the start of the <code>Runnable</code>. The
 * <code>Type.FINISHED</code> event marks that the <code>Runnable</code> has been executed.
 * The <code>Type.INTERRUPTED</code> event indicates that the executing thread was interrupted
 * and the <code>Runnable</code> execution did not finish. The <code>Type.EXCEPTION</code> indicates
 * that an exception occurred during the execution of the <code>Runnable</code>.
 */
public class TLspTaskExecutorEvent extends EventObject {
  /**
   * Type of event
   */
  public enum Type {
    STARTED,
    FINISHED,
    INTERRUPTED,
    EXCEPTION
  }

  /**
   * Only the type and the runnable have getters; the time taken, other-task count and throwable
   * are stored but have no accessors in this class.
   */
  private TLspTaskExecutorRunnable runnable;
  private long timeTaken;
  private int otherTaskCount;
  private Type type;
  /**
   * Holds the throwable for an EXCEPTION event; callers may pass null for other event types.
   */
  private Throwable fThrowable;

  /**
   * Creates a new event
   *
   * @param aRunnable     the runnable for which this event is created
   * @param aTimeTaken    the time spent on this instance
   * @param aOtherTaskCount remaining number of elements of the same  type
   * @param aType         the runnable type
   * @param aThrowable    exception during the execution of the runnable
   */
  public TLspTaskExecutorEvent( TLspTaskExecutorRunnable aRunnable, long aTimeTaken, int aOtherTaskCount, Type aType, Throwable aThrowable ) {
    // The event source is the runnable's own source when set, otherwise the runnable itself, so
    // the EventObject source is never null and listeners can always group events by it.
    super( aRunnable.getSource() == null ? aRunnable : aRunnable.getSource() );
    this.runnable = aRunnable;
    this.timeTaken = aTimeTaken;
    this.otherTaskCount = aOtherTaskCount;
    this.type = aType;
    fThrowable = aThrowable;
  }

  /**
   * Retrieves the type, one of the following: started, finished, interrupted or exception
   *
   * @return the event type
   */
  public Type getType() {
    return type;
  }

  /**
   * Returns the runnable for which this event is created
   *
   * @return the runnable for which this event is created
   */
  public TLspTaskExecutorRunnable getRunnable() {
    return runnable;
  }
}
