package com.luciad.shape;

/**
 * Interface for a time period, bounded by a begin time and an end time.
 *
 */
public interface ILcdTimeBounds {

  /**
   * Represents the boundedness of the beginning or the end of a time period.
   *
   * @see #getBeginTimeBoundedness()
   * @see #getEndTimeBoundedness()
   */
  public enum Boundedness {
    /**
     * The begin and end of a time period each carry one of these states, set independently of the
     * long time values.
     */
    BOUNDED,
    UNBOUNDED,
    UNDEFINED
  }

  /**
   * Returns the state of the beginning of the time period.
   * @return the state of the beginning time boundedness.
   * @see ILcdTimeBounds
   */
  public Boundedness getBeginTimeBoundedness();

  /**
   * Returns the state of the ending of the time period.
   * @return the state of the ending time boundedness.
   * @see ILcdTimeBounds
   */
  public Boundedness getEndTimeBoundedness();

  /**
   * Returns the beginning time of the time period represented by this <code>ILcdTimeBounds</code>.
   *
   * @return the beginning time expressed in milliseconds.
   * @see ILcdTimeBounds
   */
  public long getBeginTime();

  /**
   * Returns the ending time of the time period represented by this <code>ILcdTimeBounds</code>.
   *
   * @return the ending time expressed in milliseconds.
   * @see ILcdTimeBounds
   */
  public long getEndTime();

}
