package com.luciad.internal.lucy.util;

import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

/**
 * Tracks the progress of a piece of work in a {@link TLcdStatusEventSupport}.
 */
public class ProgressTracker extends TLcdStatusEventSupport {

  private String fMessage;

  /**
   * Defaults to 1, so advance() never divides by an unset count. A count of 0 yields an infinite
   * or NaN fraction, because the division is done in double.
   */
  private int totalStepCount = 1;

  /**
   * Milliseconds. Events closer together than this are dropped.
   */
  private int minimumDeltaTime = 666;

  private long lastProgressTime;

  private int stepCount;

  private TLcdStatusEvent.Progress progress;


  /**
   * Constructs a ProgressTracker for an unknown message and with only 1 step.
   */
  public ProgressTracker() {

  }

  /**
   * Constructs a ProgressTracker for the given message and with only 1 step, unless subsequently redefined
   * using {@link #setTotalStepCount(int)}
   *
   * @param aMessage the message which will be used on the status events generated.
   */
  public ProgressTracker( String aMessage ) {
    fMessage = aMessage;
  }

  /**
   * Constructs a ProgressTracker for the given message and total number of steps.
   *
   * @param aMessage                the message which will be used on the status events generated.
   * @param aTotalStepCount the totalStepCount attribute of this ProgressTracker. (See {@link #setTotalStepCount(int)}).
   */
  public ProgressTracker( String aMessage, int aTotalStepCount ) {
    fMessage = aMessage;
    this.totalStepCount = aTotalStepCount;
  }

  /**
   * Returns the total number of steps of this ProgressTracker.
   *
   * @return the total number of steps.
   */
  public int getTotalStepCount() {
    return totalStepCount;
  }

  /**
   * Sets the total number of steps for this ProgressTracker.
   *
   * @param aTotalStepCount the total number of steps.
   */
  public void setTotalStepCount( int aTotalStepCount ) {
    this.totalStepCount = aTotalStepCount;
  }

  /**
   * Returns the message set on this ProgressTracker.
   *
   * @return the message.
   */
  public String getMessage() {
    return fMessage;
  }

  /**
   * Sets the message which will be used on the status events generated.
   *
   * @param aMessage the message which will be used on the status events generated.
   */
  public void setMessage( String aMessage ) {
    fMessage = aMessage;
  }

  /**
   * Returns the minimal time between 2 status events.
   *
   * @return the minimal time between 2 status events.
   */
  public int getMinimumDeltaTime() {
    return minimumDeltaTime;
  }

  /**
   * Sets the minimal time between 2 status events.
   *
   * @param aMinimumDeltaTime the minimal time between 2 status events.
   */
  public void setMinimumDeltaTime( int aMinimumDeltaTime ) {
    this.minimumDeltaTime = aMinimumDeltaTime;
  }

  /**
   * Starts the progress tracker.
   */
  public void start() {
    this.progress = TLcdStatusEvent.startProgress( asListener(), this, fMessage );
    // The throttle starts counting from start(), so the first event comes only after the minimum
    // delta time.
    this.lastProgressTime = System.currentTimeMillis();
    this.stepCount = 0;
  }

  /**
   * Advances one step in this ProgressTracker.  An event is only sent to the listeners
   * if the tracker is started and the time since the last event is greater than the minimum delta time.
   */
  public void advance() {
    // Steps are counted even when not started or throttled, so the reported fraction can jump.
    stepCount++;
    long current_time = System.currentTimeMillis();
    // The comparison is strict, and the final step may go unreported. Only stop() ends the
    // progress.
    if ( progress != null && (current_time - lastProgressTime) > minimumDeltaTime ) {
      progress.progress( (double) stepCount / totalStepCount, fMessage );
      lastProgressTime = current_time;
    }
  }

  /**
   * Stops the progress tracker.
   */
  public void stop() {
    if ( progress != null ) {
      progress.end();
      // Clearing the progress makes a second stop() do nothing and stops advance() from sending
      // events until start().
      progress = null;
    }
  }
}
