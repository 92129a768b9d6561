package com.luciad.shape;

/**
 * <p>
 * Temporal span represents the temporal boundary information of the temporal shape.
 * </p>
 *
 */
public interface TimeSpan {

  /**
   * Returns the type of the begin time for the time span.
   *
   * @return a BoundType being one of BOUNDED, UNBOUNDED or UNDEFINED.
   */
  public BoundType getBeginBoundType();

  /**
   * Returns the type of the end time for the time span.
   *
   * @return a BoundType being one of BOUNDED, UNBOUNDED or UNDEFINED.
   */
  public BoundType getEndBoundType();

  /**
   * Returns the beginning time of the time span linked with this shape
   *
   * @return the begin time value.
   */
  public long getBeginTime();

  /**
   * Returns the ending time of the time span linked with this shape
   *
   * @return the end time value.
   */
  public long getEndTime();

}
