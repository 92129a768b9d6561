package com.luciad.view.lightspeed.services.asynchronous;

import java.util.concurrent.TimeUnit;

/**
 * Wrapper class for <code>Runnable</code> in order to keep track of the events corresponding to the execution of the task.
 * The Runnable should contain the asynchronous task.
 *
 * @see TLspTaskExecutorEvent
 */
public class TLspTaskExecutorRunnable implements Runnable {

  private Runnable runnable;
  /**
   * Whether a repaint is worth requesting after this task succeeds; the field initializer is
   * overwritten by every constructor.
   */
  private boolean newPaintAvailable = true;
  private int priority;
  private Object source;
  private final long delay;
  private final TimeUnit delayUnit;

  /**
   * Creates an instance for the given parameters
   *
   * @param aSource            a source object to which this runnable relates. Can be null. See <code>getSource()</code>.
   * @param aRunnable          the <code>Runnable</code> to be wrapped
   * @param aNewPaintAvailable boolean indicating whether new things will be ready to paint after
   *                           successful completion of this runnable
   */
  public TLspTaskExecutorRunnable( Object aSource, Runnable aRunnable, boolean aNewPaintAvailable ) {
    // Defaults the priority to 0 and chains to the overload that also fixes a zero delay.
    this( aSource, aRunnable, 0, aNewPaintAvailable );
  }

  /**
   * Creates an instance for the given parameters
   *
   * @param aSource            a source object to which this runnable relates. Can be null. See <code>getSource()</code>.
   * @param aRunnable          the task to be wrapped
   * @param aPriority          the priority of the runnable
   * @param aNewPaintAvailable boolean indicating whether new things will be ready to paint after
   *                           successful completion of this runnable
   */
  public TLspTaskExecutorRunnable( Object aSource, Runnable aRunnable, int aPriority, boolean aNewPaintAvailable ) {
    // A zero delay in milliseconds means the task is eligible to run immediately.
    this( aSource, aRunnable, aPriority, aNewPaintAvailable, 0L, TimeUnit.MILLISECONDS );
  }

  /**
   * Creates an instance for the given parameters
   *
   * @param aSource            a source object to which this runnable relates. Can be null. See <code>getSource()</code>.
   * @param aRunnable          the task to be wrapped
   * @param aPriority          the priority of the runnable
   * @param aNewPaintAvailable boolean indicating whether new things will be ready to paint after
   *                           successful completion of this runnable
   * @param aDelay             the amount of time to delay the execution of this runnable
   * @param aDelayUnit         the time unit of <code>delay</code>
   */
  public TLspTaskExecutorRunnable( Object aSource, Runnable aRunnable, int aPriority, boolean aNewPaintAvailable, long aDelay, TimeUnit aDelayUnit ) {
    this.runnable = aRunnable;
    this.newPaintAvailable = aNewPaintAvailable;
    this.priority = aPriority;
    // May be null; in that case TLspTaskExecutorEvent uses this runnable itself as the event
    // source.
    this.source = aSource;
    this.delay = aDelay;
    // The delay unit must not be null, since toString calls delayUnit.toString() and would throw
    // otherwise.
    this.delayUnit = aDelayUnit;
  }

  /**
   * Delegates straight to the wrapped task with no catching, so any exception reaches the
   * executor, which can report it as an EXCEPTION event.
   */
  @Override
  public void run() {
    runnable.run();
  }

  /**
   * Returns the encapsulated <code>Runnable</code>
   *
   * @return the encapsulated <code>Runnable</code>
   */
  public Runnable getRunnable() {
    return runnable;
  }

  /**
   * Returns a boolean indicating whether new things will be available to paint after the successful
   * completion of the task
   *
   * @return a boolean indicating whether new things will be available to paint after the successful
   *         completion of the task
   */
  public boolean isNewPaintAvailable() {
    return newPaintAvailable;
  }

  /**
   * Retrieves the source object that this runnable is related to
   *
   * @return the source object related to this runnable, or null if not set.
   */
  public Object getSource() {
    return source;
  }

  /**
   * The delay after which this runnable should be executed.
   *
   * @return The delay after which this runnable should be executed.
   */
  public long getDelay() {
    return delay;
  }

  /**
   * The unit in which the delay is expressed.
   *
   * @return The unit in which the delay is expressed.
   */
  public TimeUnit getDelayUnit() {
    return delayUnit;
  }

  /**
   * Returns the description of this runnable task
   *
   * @return the description of this runnable task
   */
  public String getMessage() {
    // Subclasses may override this to describe the task; toString includes it.
    return "Task executor runnable";
  }

  /**
   * Returns a String description of this instance
   *
   * @return a String description of this instance
   */
  @Override
  public String toString() {
    return "TLspTaskExecutorRunnable{" +
           "Source=" + source +
           ", Runnable=" + runnable +
           ", NewPaintAvailable=" + newPaintAvailable +
           ", Priority=" + priority +
           ", Message=" + getMessage() +
           ", Delay=" + delay + " " + delayUnit.toString() +
           '}';
  }
}
